// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the JS-API answer channel
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/** Where a JS-API answers the page; may be called any number of times. */
public interface BridgeCallback {
    void sendJSONResponse(JSONObject data);

    default void sendJSONResponse(JSONObject data, boolean keep) {
        sendJSONResponse(data);
    }

    default void sendBridgeResponse(BridgeResponse response) {
        sendJSONResponse(response == null ? null : response.get());
    }
}
