// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the bridge answer callback
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

/** Told a bridge answer. */
public interface SendToNativeCallback {
    void onCallback(JSONObject result, boolean success);
}
