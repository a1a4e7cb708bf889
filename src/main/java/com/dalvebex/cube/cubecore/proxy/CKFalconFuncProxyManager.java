/*
 * Routes module calls, view method calls, script loading, script logging and a per-instance memory
 * cache to one pluggable ICKFalconFuncProxy. A single eager instance is reached through
 * getInstance, and the host installs the delegate with setCkFuncProxy. Each forwarding method
 * checks the delegate first, so before installation value-returning calls return null and void
 * calls do nothing.
 */
package com.dalvebex.cube.cubecore.proxy;

import com.dalvebex.cube.cubecore.api.CKFalconInstance;

import java.util.List;

public class CKFalconFuncProxyManager {
    private static CKFalconFuncProxyManager sFuncProxyManager = new CKFalconFuncProxyManager();
    private ICKFalconFuncProxy ckFuncProxy;

    /**
     * Replaces any earlier delegate; passing null switches every forwarding method back to its
     * null or no-op result.
     */
    public void setCkFuncProxy(ICKFalconFuncProxy funcProxy) {
        this.ckFuncProxy = funcProxy;
    }

    public static CKFalconFuncProxyManager getInstance() {
        return sFuncProxyManager;
    }

    /**
     * A null result means either that no delegate is set or that the delegate itself returned
     * null, and callers cannot tell these apart.
     */
    public Object invokeModule(CKFalconInstance instance, String moduleName, String methodName, Object args) {
        if (null != ckFuncProxy) {
            return ckFuncProxy.invokeModule(instance, moduleName, methodName, args);
        }
        return null;
    }

    public Object invokeFalconViewMethod(CKFalconInstance instance, String viewName, Object viewInstance, String method, List<Object> argsList, CKFalconInstance.WidgetMethodCallback callback) {
        if (null != ckFuncProxy) {
            return ckFuncProxy.invokeFalconViewMethod(instance, viewName, viewInstance, method, argsList, callback);
        }
        return null;
    }

    public void loadFalconJs(String jsCode) {
        if (null != ckFuncProxy) {
            ckFuncProxy.loadFalconJs(jsCode);
        }
    }

    public void onFalconJsLog(CKFalconInstance instance, String log) {
        if (null != ckFuncProxy) {
            ckFuncProxy.onFalconJsLog(instance, log);
        }
    }

    public void setMemoryCache(CKFalconInstance instance, String key, Object value) {
        if (null != ckFuncProxy) {
            ckFuncProxy.setMemoryCache(instance, key, value);
        }
    }

    /**
     * Reads from whatever store the delegate keeps; with no delegate every lookup returns null
     * even after setMemoryCache, because that call was dropped too.
     */
    public Object getMemoryCache(CKFalconInstance instance, String key) {
        if (null != ckFuncProxy) {
            return ckFuncProxy.getMemoryCache(instance, key);
        }
        return null;
    }

    public interface ICKFalconFuncProxy {
        Object invokeModule(CKFalconInstance instance, String moduleName, String methodName, Object args);

        Object invokeFalconViewMethod(CKFalconInstance instance, String viewName, Object viewInstance, String method, List<Object> argsList, CKFalconInstance.WidgetMethodCallback callback);

        void loadFalconJs(String jsCode);

        void onFalconJsLog(CKFalconInstance instance, String log);

        void setMemoryCache(CKFalconInstance instance, String key, Object value);

        Object getMemoryCache(CKFalconInstance instance, String key);
    }
}
