// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.EngineUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the render event helper
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;

/** Sends an event to the page a render shows. */
public class EngineUtils {
    public static void sendToRender(Render render, String name, JSONObject data, SendToRenderCallback callback) {
        Object page = render == null ? null : render.getPage();
        MriverEngine.sendToRender(page instanceof Page ? (Page) page : null, name, data, callback);
    }
}
