/*
 * Every operation returns nothing and reports only through the listener given with it: onSuccess
 * with a key and value, or onFail with a message and exception.
 */
package com.dalvebex.cube.platform.handler;

/**
 * Key/value storage for cards; results arrive through the listener.
 */
public interface ICKStorageHandler {

    void setItem(String key, String value, ICKOnStorageListener listener);

    void getItem(String key, ICKOnStorageListener listener);

    void removeItem(String key, ICKOnStorageListener listener);

    void length(ICKOnStorageListener listener);

    void getAllKeys(ICKOnStorageListener listener);

    interface ICKOnStorageListener {
        void onSuccess(String key, Object value);

        void onFail(String key, String message, Exception e);
    }
}
