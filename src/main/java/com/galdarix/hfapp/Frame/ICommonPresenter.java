package com.galdarix.hfapp.Frame;

public interface ICommonPresenter<T> {

    /**
     * whichApi selects the request to run, and t carries its arguments.
     */
    void getData(int whichApi, T... t);
}
