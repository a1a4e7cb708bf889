// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the render answer callback
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

/** Told the page's answer to an event sent to it. */
public interface SendToRenderCallback {
    void onCallBack(JSONObject result);
}
