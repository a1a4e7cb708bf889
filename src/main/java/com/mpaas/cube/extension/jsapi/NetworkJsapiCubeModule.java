/*
 * Exposes "rpc" and "request" to Cube cards. Each method forwards its params and callback to
 * JsapiDispatcher under the action of the same name, keyed by the card's cardUid and with bridge
 * dispatch on, so both go through the permission check and the Ariver bridge.
 */
package com.mpaas.cube.extension.jsapi;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.dalvebex.cube.antcrystal.api.CubeModule;
import com.dalvebex.cube.platform.api.JsMethod;
import com.mpaas.cube.extension.jsapi.ariver.JsapiDispatcher;

public class NetworkJsapiCubeModule extends CubeModule {

    @JsMethod(uiThread = true)
    public void rpc(JSONObject params, final CubeJSCallback callback) {
        JsapiDispatcher.getInstance().dispatch(cardUid, "rpc", params, callback, true);
    }

    @JsMethod(uiThread = true)
    public void request(JSONObject params, final CubeJSCallback callback) {
        JsapiDispatcher.getInstance().dispatch(cardUid, "request", params, callback, true);
    }

    /**
     * Lists the JS-visible method names, which must match the annotated methods above when the
     * module is registered.
     */
    public static String[] getMethods() {
        return new String[] {
                "rpc",
                "request",
        };
    }

}
