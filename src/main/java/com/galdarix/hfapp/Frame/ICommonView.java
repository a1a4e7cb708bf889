package com.galdarix.hfapp.Frame;

/**
 * Both callbacks carry the same whichApi id that started the request.
 */
public interface ICommonView<T> {
    void onResponse(int whichApi, T... t);

    void onError(int whichApi, Throwable t);
}
