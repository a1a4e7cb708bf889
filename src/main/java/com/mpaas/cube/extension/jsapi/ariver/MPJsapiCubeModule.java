/*
 * Generic bridge module that CubeCardExtension registers as "mriver_jsapi" when an mriver
 * component is present. Both methods pass an arbitrary action name, params and callback to
 * JsapiDispatcher with bridge dispatch on. They differ only in JsMethod's uiThread flag: call runs
 * on the UI thread and callAsync does not.
 */
package com.mpaas.cube.extension.jsapi.ariver;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.dalvebex.cube.antcrystal.api.CubeModule;
import com.dalvebex.cube.platform.api.JsMethod;

public class MPJsapiCubeModule extends CubeModule {

    public MPJsapiCubeModule() {}

    @JsMethod(uiThread = true)
    public void call(String action, JSONObject params, final CubeJSCallback callback) {
        JsapiDispatcher.getInstance().dispatch(cardUid, action, params, callback, true);
    }

    @JsMethod(uiThread = false)
    public void callAsync(String action, JSONObject params, final CubeJSCallback callback) {
        JsapiDispatcher.getInstance().dispatch(cardUid, action, params, callback, true);
    }

    /**
     * These names must match the annotated methods, since CubeCardExtension passes them to the
     * engine when registering this module.
     */
    public static String[] getMethods() {
        return new String[] {
                "call",
                "callAsync",
        };
    }

}
