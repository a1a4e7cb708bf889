/*
 * Delivers call results back to JavaScript, either through CKFuncProxyManager with the instance
 * and callback ids or, when built with a widget method callback, as a succeeded
 * WidgetMethodResult. invokeWithResult builds a status object that also echoes a url taken from
 * the Bundle given to setArgument.
 */
package com.dalvebex.cube.cubecore.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;

public class SimpleJSCallback implements JSCallback {
    private CKFalconInstance.WidgetMethodCallback widgetMethodCallback;
    private String instanceId;
    private String callbackId;
    private Bundle argument;

    public SimpleJSCallback(String instanceId, String callbackId) {
        this.instanceId = instanceId;
        this.callbackId = callbackId;
    }

    /**
     * This constructor leaves callbackId null; only invoke uses the widget callback, while the
     * other two invoke methods always go to the proxy manager.
     */
    public SimpleJSCallback(String instanceId, CKFalconInstance.WidgetMethodCallback methodCallback) {
        this.instanceId = instanceId;
        this.widgetMethodCallback = methodCallback;
    }

    public void setArgument(Bundle argument) {
        this.argument = argument;
    }

    /**
     * Empty strings are omitted like null: success true, no error and result "ok" gives
     * {success:true, result:"ok"}.
     */
    public void invokeWithResult(boolean success, String errorMsg, String result) {
        // success
        // url
        // errorMsg:
        // result
        JSONObject ret = new JSONObject();
        if (argument != null && argument.containsKey("url")) {
            ret.put("url", argument.getString("url"));
        }
        ret.put("success", success);
        if (!TextUtils.isEmpty(errorMsg)) {
            ret.put("error", errorMsg);
        }
        if (!TextUtils.isEmpty(result)) {
            ret.put("result", result);
        }
        CKFuncProxyManager.getInstance().invoke(instanceId, callbackId, ret);
    }

    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public void invoke(Object ret) {
        // fastjson's toJSON can still return a non-JSONObject, such as a JSONArray or a plain
        // value.
        if (ret != null && !(ret instanceof JSONObject)) {
            ret = JSONObject.toJSON(ret);
        }
        if (widgetMethodCallback != null) {
            CKFalconInstance.WidgetMethodResult result = new CKFalconInstance.WidgetMethodResult();
            result.resultCode = CKFalconInstance.WidgetMethodResult.RESULT_CODE_SUCCEED;
            // Null or object results pass straight through; anything else is wrapped as {"result":
            // value}, because WidgetMethodResult holds a JSONObject.
            if (ret == null || ret instanceof JSONObject) {
                result.result = (JSONObject) ret;
            } else {
                JSONObject wrapped = new JSONObject();
                wrapped.put("result", ret);
                result.result = wrapped;
            }
            widgetMethodCallback.invokeResult(result);
        } else {
            CKFuncProxyManager.getInstance().invoke(instanceId, callbackId, ret);
        }
    }

    @Override
    public void invokeAndKeepAlive(Object ret, boolean alive) {
        CKFuncProxyManager.getInstance().invokeAndKeepAlive(instanceId, callbackId, ret, alive);
    }

    @Override
    public String getCallbackId() {
        return callbackId;
    }
}
