// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the answer adapter
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.fastjson.JSONObject;

/** A BridgeCallback that hands answers to a SendToNativeCallback (success unless it has "error"). */
public class BridgeResponseHelper implements BridgeCallback {
    private final SendToNativeCallback callback;

    public BridgeResponseHelper(SendToNativeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void sendJSONResponse(JSONObject data) {
        if (callback != null) {
            callback.onCallback(data, data == null || !data.containsKey("error"));
        }
    }
}
