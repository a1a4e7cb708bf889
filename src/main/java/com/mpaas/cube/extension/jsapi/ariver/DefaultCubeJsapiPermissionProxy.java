/*
 * Permission check that allows every card to run every action, whatever the params.
 * ICubeJsapiPermissionProxy names it as its default implementation.
 */
package com.mpaas.cube.extension.jsapi.ariver;

import com.alibaba.fastjson.JSONObject;

public class DefaultCubeJsapiPermissionProxy implements ICubeJsapiPermissionProxy {

    @Override
    public boolean hasPermission(String cardId, String action, JSONObject params) {
        return true;
    }

}
