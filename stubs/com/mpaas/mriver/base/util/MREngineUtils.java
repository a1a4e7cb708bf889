// Stand-in for the mini-program container's com.mpaas.mriver.base.util.MREngineUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the render event helper
package com.mpaas.mriver.base.util;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

/** Sends an event to a render. */
public class MREngineUtils {
    public static void sendToRender(Render render, String name, JSONObject data, SendToRenderCallback callback) {
        EngineUtils.sendToRender(render, name, data, callback);
    }
}
