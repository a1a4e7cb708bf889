/*
 * A Cube module with a single "call" method that ignores apiName and params. It answers the
 * callback directly with a fixed text plus the current time in milliseconds, without going through
 * JsapiDispatcher.
 */
package com.mpaas.cube.extension.jsapi.ariver;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.dalvebex.cube.antcrystal.api.CubeModule;
import com.dalvebex.cube.platform.api.JsMethod;

public class BaseJsapiCubeModule extends CubeModule {

    public BaseJsapiCubeModule() { }

    @JsMethod(uiThread = true)
    public void call(String apiName, JSONObject params, final CubeJSCallback callback) {
        // With a null callback the call has no effect.
        if (callback != null) {
            callback.invoke("cubeToClient callback data: " + System.currentTimeMillis());
        }
    }

    public static String[] getMethods() {
        return new String[] {
                "call",
        };
    }

}
