// Stand-in for the mini-program container's com.alipay.mobile.h5container.api.H5BridgeContext (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 answer channel
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/** Where an H5 plugin answers a call. */
public interface H5BridgeContext {
    boolean sendBridgeResult(JSONObject result);

    Activity getActivity();

    default boolean sendBridgeResult(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return sendBridgeResult(o);
    }

    default void sendError(int code, String message) {
        JSONObject o = new JSONObject();
        o.put("error", code);
        o.put("errorMessage", message);
        sendBridgeResult(o);
    }
}
