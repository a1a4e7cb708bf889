package com.galdarix.hfapp.Frame;

public interface ICommonModel<T> {

    /**
     * ifForApi tags the request, and results are delivered to the given view.
     */
    void getData(ICommonView iCommonView, int ifForApi, T... t);
}
