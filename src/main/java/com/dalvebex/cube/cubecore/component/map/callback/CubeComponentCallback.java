/*
 * Routes a web-bound map message into the component event pipeline. When a proxy exists and type
 * is non-empty, the payload's "data" object becomes the event detail, MapHelper.fireEvent targets
 * the proxy's component data, and true is returned. Otherwise the superclass handles the message.
 */
package com.dalvebex.cube.cubecore.component.map.callback;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubecore.component.map.MapHelper;

public class CubeComponentCallback extends H5JsCallback<ICKComponentProxy> {

    public CubeComponentCallback() {
    }

    public CubeComponentCallback(ICKComponentProxy component) {
        super(component);
    }

    @Override
    public boolean sendToWeb(String type, JSONObject payload) {
        if(mProxy != null && !TextUtils.isEmpty(type)) {
            if(payload == null) {
                MapHelper.fireEvent(type, mProxy.obtainComponentData(), null, null);
            } else {
                JSONObject detail = payload.getJSONObject("data");
                MapHelper.fireEvent(type, mProxy.obtainComponentData(), detail, null);
            }
            return true;
        }
        return super.sendToWeb(type, payload);
    }
}
