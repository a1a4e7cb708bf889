/*
 * Exposes key-value storage calls to script code by forwarding each one to the storage handler
 * registered with the handler manager singleton, then answering through the script callback. Every
 * call looks the handler up fresh, so a handler registered after this module is built is still
 * picked up, and a missing one yields an immediate failure result. The handler's success and
 * failure outcomes are both turned into the two-entry map built by makeResult, so script code
 * checks the "result" field before reading "data".
 */
package com.dalvebex.cube.cubebridge.JSRuntime.module;

import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.cubecore.api.JSCallback;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.handler.ICKStorageHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于调用本地存储功能，此功能需要SDK使用者实现一个StorageHandler
 *
 */
public class CKStorageModule extends CKModule {

    public CKStorageModule() {

    }

    /**
     * Stores value under key through the handler; key and value are passed on unchecked, so null
     * or empty input is left to the handler implementation.
     */
    @JsMethod(uiThread = false)
    public void setItem(String key, String value, final JSCallback callback){
        ICKStorageHandler storageHandler = CKHandlerManager.getInstance().getStorageHandler();
        // Without a handler the caller's callback is answered right away with a fail result whose
        // data holds the error message, rather than being left pending.
        if (storageHandler == null){
            if (callback != null) {
                callback.invoke(makeResult(false, "no StorageHandler registed"));
            }
            return;
        }

        // The listener only relays the handler's outcome; the null check on callback is repeated
        // in each branch because script code may call without one.
        storageHandler.setItem(key, value, new ICKStorageHandler.ICKOnStorageListener() {
            @Override
            public void onSuccess(String method, Object data) {
                if (callback != null) {
                    callback.invoke(makeResult(true, data));
                }
            }

            @Override
            public void onFail(String method, String errorInfo, Exception exception) {
                if (callback != null) {
                    callback.invoke(makeResult(false, null));
                }
            }
        });

    }

    /**
     * Reads the value for key; whatever object the handler passes to onSuccess is placed unchanged
     * in the "data" field.
     */
    @JsMethod(uiThread = false)
    public void getItem(String key, final JSCallback callback){
        ICKStorageHandler storageHandler = CKHandlerManager.getInstance().getStorageHandler();
        if (storageHandler == null){
            if (callback != null) {
                callback.invoke(makeResult(false, "no StorageHandler registed"));
            }
            return;
        }

        storageHandler.getItem(key, new ICKStorageHandler.ICKOnStorageListener() {
            @Override
            public void onSuccess(String method, Object data) {
                if (callback != null) {
                    callback.invoke(makeResult(true, data));
                }
            }

            @Override
            public void onFail(String method, String errorInfo, Exception exception) {
                if (callback != null) {
                    callback.invoke(makeResult(false, null));
                }
            }
        });

    }

    /**
     * Deletes key; the success data is whatever the handler supplies, so it may be null.
     */
    @JsMethod(uiThread = false)
    public void removeItem(String key, final JSCallback callback){
        ICKStorageHandler storageHandler = CKHandlerManager.getInstance().getStorageHandler();
        if (storageHandler == null){
            if (callback != null) {
                callback.invoke(makeResult(false, "no StorageHandler registed"));
            }
            return;
        }

        storageHandler.removeItem(key, new ICKStorageHandler.ICKOnStorageListener() {
            @Override
            public void onSuccess(String method, Object data) {
                if (callback != null) {
                    callback.invoke(makeResult(true, data));
                }
            }

            @Override
            public void onFail(String method, String errorInfo, Exception exception) {
                if (callback != null) {
                    callback.invoke(makeResult(false, null));
                }
            }
        });

    }

    /**
     * Asks the handler for every stored key; the shape of the returned data is decided by the
     * handler, not here.
     */
    @JsMethod(uiThread = false)
    public void getAllKeys(final JSCallback callback){
        ICKStorageHandler storageHandler = CKHandlerManager.getInstance().getStorageHandler();
        if (storageHandler == null){
            if (callback != null) {
                callback.invoke(makeResult(false, "no StorageHandler registed"));
            }
            return;
        }

        storageHandler.getAllKeys(new ICKStorageHandler.ICKOnStorageListener() {
            @Override
            public void onSuccess(String method, Object data) {
                if (callback != null) {
                    callback.invoke(makeResult(true, data));
                }
            }

            @Override
            public void onFail(String method, String errorInfo, Exception exception) {
                if (callback != null) {
                    callback.invoke(makeResult(false, null));
                }
            }
        });

    }

    /**
     * Item count comes from the handler and is delivered in "data" of a success result.
     */
    @JsMethod(uiThread = false)
    public void length (final JSCallback callback){
        ICKStorageHandler storageHandler = CKHandlerManager.getInstance().getStorageHandler();
        if (storageHandler == null){
            if (callback != null) {
                callback.invoke(makeResult(false, "no StorageHandler registed"));
            }
            return;
        }

        storageHandler.length(new ICKStorageHandler.ICKOnStorageListener() {
            @Override
            public void onSuccess(String method, Object data) {
                if (callback != null) {
                    callback.invoke(makeResult(true, data));
                }
            }

            @Override
            public void onFail(String method, String errorInfo, Exception exception) {
                if (callback != null) {
                    callback.invoke(makeResult(false, null));
                }
            }
        });

    }

    /**
     * Builds the reply map, e.g. makeResult(true, "abc") gives {"result":"success","data":"abc"};
     * each call gets its own HashMap.
     */
    private Object makeResult( boolean success, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("result", success ? "success" : "fail");
        result.put("data", data);

        return result;
    }
}
