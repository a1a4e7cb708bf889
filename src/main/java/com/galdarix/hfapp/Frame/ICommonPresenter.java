package com.galdarix.hfapp.Frame;

public interface ICommonPresenter<T> {

    /**
     * ifForApi selects the request to run, and t carries its arguments.
     */
    void getData(int ifForApi, T... t);
}
