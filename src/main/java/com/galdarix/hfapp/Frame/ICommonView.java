package com.galdarix.hfapp.Frame;

/**
 * Both callbacks carry the same ifForApi id that started the request.
 */
public interface ICommonView<T> {
    void onResponse(int ifForApi, T... t);

    void onError(int ifForApi, Throwable t);
}
