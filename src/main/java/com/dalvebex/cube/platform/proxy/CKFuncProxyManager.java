/*
 * Holds one process-wide instance that forwards module-scoped widget creation, event invocation,
 * handler lookup, custom-unit and error-parameter requests to a single pluggable ICKFuncProxy. The
 * delegate must be installed through setCkFuncProxy before any forwarding has effect. Until then,
 * void calls do nothing, lookups return null and fillErrorParameter hands back its input
 * unchanged. A later setCkFuncProxy call replaces the delegate for every caller at once.
 */
package com.dalvebex.cube.platform.proxy;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;

import java.util.Map;

public class CKFuncProxyManager {
    /**
     * Single delegate shared by all users of the singleton; it starts null, so each forwarding
     * method checks it on every call.
     */
    private ICKFuncProxy ckFuncProxy;

    public static CKFuncProxyManager getInstance() {
        return sFuncProxyManager;
    }
    /**
     * Created eagerly when the class initializes, so getInstance never returns null even though
     * this field is declared below it.
     */
    private static CKFuncProxyManager sFuncProxyManager = new CKFuncProxyManager();
    private CKFuncProxyManager() {
    }

    /**
     * Passing null here returns every method to its no-delegate fallback.
     */
    public void setCkFuncProxy(ICKFuncProxy ckFuncProxy) {
        this.ckFuncProxy = ckFuncProxy;
    }

    public void unregisterModule(String module) {
        if (ckFuncProxy != null) {
            ckFuncProxy.unregisterModule(module);
        }
    }

    public ICKComponentProtocol createWidget(String module, String wType, long wId) {
        if (ckFuncProxy != null) {
            return ckFuncProxy.createWidget(module, wType, wId);
        }
        return null;
    }
    public String getClassNameWithType(String module, String wType){
        if (ckFuncProxy != null) {
            return ckFuncProxy.getClassNameWithType(module, wType);
        }
        return null;
    }
    public void invoke(String module, String eventName, Object params) {
        if (ckFuncProxy != null) {
            ckFuncProxy.invoke(module, eventName, params);
        }
    }

    public void invokeAndKeepAlive(String module, String eventName, Object params, boolean keepAlive) {
        if (ckFuncProxy != null) {
            ckFuncProxy.invokeAndKeepAlive(module, eventName, params, keepAlive);
        }
    }

    /**
     * The result type is chosen by the caller's assignment target; nothing here checks that the
     * delegate's object really has that type.
     */
    public <T> T getHandler(String module, String name) {
        if (ckFuncProxy != null) {
            return ckFuncProxy.getHandler(module, name);
        }
        return null;
    }

    public CKHandlerManager getHandlerManager(String module) {
        if (ckFuncProxy != null) {
            return ckFuncProxy.getHandlerManager(module);
        }
        return null;
    }

    public Map<String, Float> getCustomUnit(String module){
        if (ckFuncProxy != null) {
            return ckFuncProxy.getCustomUnit(module);
        }
        return null;
    }

    /**
     * Unlike the other lookups, falls back to the given map rather than null, so callers keep
     * their own parameters when no delegate is set.
     */
    public Map<String, Object> fillErrorParameter(String module, Map<String, Object> params){
        if (ckFuncProxy != null) {
            return ckFuncProxy.fillErrorParameter(module, params);
        }
        return params;
    }

    public interface ICKFuncProxy {
        void unregisterModule(String module);

        ICKComponentProtocol createWidget(String module, String wType, long wId);

        String getClassNameWithType(String module, String wType);

        void invoke(String module, String eventName, Object params);

        void invokeAndKeepAlive(String module, String eventName, Object params, boolean keepAlive);

        <T> T getHandler(String module, String name);

        CKHandlerManager getHandlerManager(String module);

        Map<String, Float> getCustomUnit(String module);

        Map<String, Object> fillErrorParameter(String module, Map<String, Object> params);
    }
}
