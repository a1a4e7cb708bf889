/*
 * Delivers bridge results to a JSCallback. With a proxy set, every result goes to its invoke and
 * true is returned; this includes the results built by sendSuccess and sendError. Without a proxy
 * the superclass handles the result.
 */
package com.dalvebex.cube.cubecore.component.map.callback;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.api.JSCallback;

public class CubeJsCallback extends H5JsCallback<JSCallback> {

    public CubeJsCallback () {
    }

    public CubeJsCallback(JSCallback proxy) {
        super(proxy);
    }

    @Override
    public boolean sendBridgeResult(JSONObject retValue) {
        if(mProxy != null) {
            mProxy.invoke(retValue);
            return true;
        }
        return super.sendBridgeResult(retValue);
    }

    @Override
    public boolean sendSuccess() {
        JSONObject result = new JSONObject();
        result.put("success", true);
        return sendBridgeResult(result);
    }

    @Override
    public boolean sendError(int error, String errorString) {
        // For example, sendError(3, "bad") sends {"error":3,"errorMessage":"bad"}.
        JSONObject result = new JSONObject();
        result.put("error", error);
        result.put("errorMessage", errorString);
        return sendBridgeResult(result);
    }
}
