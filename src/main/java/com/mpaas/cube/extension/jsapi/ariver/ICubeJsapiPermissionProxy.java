/*
 * Decides whether a card may run an action with the given params. JsapiDispatcher obtains it
 * through MPProxy for each dispatch, and the DefaultImpl annotation names the allow-all class.
 */
package com.mpaas.cube.extension.jsapi.ariver;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.kernel.api.annotation.DefaultImpl;

@DefaultImpl("com.mpaas.cube.extension.jsapi.ariver.DefaultCubeJsapiPermissionProxy")
public interface ICubeJsapiPermissionProxy {

    /**
     * 权限校验
     */
    boolean hasPermission(String cardId, String action, JSONObject params);

}
