package com.galdarix.hfapp.Frame;

public interface ICommonModel<T> {

    /**
     * whichApi tags the request, and results are delivered to the given view.
     */
    void getData(ICommonView iCommonView, int whichApi, T... t);
}
