/*
 * Contract for a handler that receives a JS API action name, its params and the card's callback,
 * and returns a boolean.
 */
package com.mpaas.cube.extension.jsapi.ariver;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;

public interface IActionHandler {

    /**
     * jsapi 回调处理
     */
    boolean onDispatch(String action, JSONObject params, CubeJSCallback callback);

}
