/*
 * Sends a result back to a script-side callback identified by an instance id and a callback id,
 * through the shared function proxy manager.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;

public class CubeJSCallback {
    private String instanceId;
    private String callbackId;

    public CubeJSCallback(){
    }

    /**
     * The ids are fixed here; the setters are private, and the no-argument constructor leaves both
     * null.
     */
    public CubeJSCallback(String instanceId, String callbackId){
        setCallbackId(callbackId);
        setInstanceId(instanceId);
    }

    /**
     * Null passes through unchanged, a `JSONObject` is sent as is, and any other value is first
     * converted with `JSONObject.toJSON`.
     */
    public void invoke(Object resp) {
        if (resp != null && !(resp instanceof JSONObject)) {
            resp = JSONObject.toJSON(resp);
        }
        CKFuncProxyManager.getInstance().invoke(instanceId, callbackId, resp);
    }

    /**
     * Same conversion as `invoke`, but goes through the proxy's keep-alive path with the extra
     * flag false.
     */
    public void invokeKeepAlive(Object resp) {
        if (resp != null && !(resp instanceof JSONObject)) {
            resp = JSONObject.toJSON(resp);
        }
        CKFuncProxyManager.getInstance().invokeAndKeepAlive(instanceId, callbackId, resp, false);
    }

    private void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    private void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
