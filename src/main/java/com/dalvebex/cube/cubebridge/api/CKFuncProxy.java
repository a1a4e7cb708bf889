/*
 * Singleton implementation of the platform function proxy that resolves per-scene services. Most
 * methods look up the scene by id, take its engine, and use that engine's component manager,
 * handler manager or unit map. getClassNameWithType, getHandler and getHandlerManager fall back to
 * global managers when no engine is found. Page callbacks go to CKJSBridge, and error parameters
 * gain the page's template id.
 */
package com.dalvebex.cube.cubebridge.api;

import android.text.TextUtils;

import com.dalvebex.cube.cubebridge.JSRuntime.CKComponentManager;
import com.dalvebex.cube.cubebridge.JSRuntime.CKJSBridge;
import com.dalvebex.cube.cubebridge.JSRuntime.CKModuleManager;
import com.dalvebex.cube.cubebridge.api.engine.CKBaseEngine;
import com.dalvebex.cube.cubebridge.api.engine.CKEngine;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.cubecore.api.CKSceneManager;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.component.ICKComponentProtocol;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CKFuncProxy implements CKFuncProxyManager.ICKFuncProxy {

    /**
     * Created eagerly when the class loads, so the synchronized getter only returns it.
     */
    private static CKFuncProxy sInstance = new CKFuncProxy();

    private CKFuncProxy() {
    }

    public static synchronized CKFuncProxy getInstance() {
        return sInstance;
    }

    @Override
    public void unregisterModule(String moduleName) {
        CKModuleManager.getIstance().unregisterModule(moduleName);
    }

    @Override
    public ICKComponentProtocol createWidget(String componentName, String instanceId, long viewID) {
        CKLogUtil.d("CKComponentFactory", "createWidget: tag:" + componentName
                + " instanceId:" + instanceId + " viewID:" + viewID);
        return CKComponentManager.getInstance().createComponent(componentName, instanceId, viewID);
    }

    @Override
    public String getClassNameWithType(String type, String sceneId) {
        // Uses the global component registry when the scene is missing or has no engine.
        CKEngine engine = null;
        CKScene scene = CKSceneManager.get(sceneId);
        if (scene != null) {
            engine = (CKEngine) scene.getEngine();
        }
        if (engine != null) {
            return engine.getComponentManager().getClassNameWithType(type);
        } else {
            return CKComponentManager.getInstance().getClassNameWithType(type);
        }
    }

    @Override
    public void invoke(String pageId, String methodName, Object args) {
        // Both trailing flags are false here; invokeAndKeepAlive passes true and the caller's
        // keepAlive instead.
        CKJSBridge.getInstance().callback(pageId, methodName, args, false, false);
    }

    @Override
    public void invokeAndKeepAlive(String pageId, String methodName, Object args, boolean keepAlive) {
        CKJSBridge.getInstance().callback(pageId, methodName, args, true, keepAlive);
    }

    @Override
    public <T> T getHandler(String sceneId, String handlerName) {
        CKEngine engine = null;
        CKScene scene = CKSceneManager.get(sceneId);
        if (scene != null) {
            engine = (CKEngine) scene.getEngine();
        }

        CKHandlerManager handlerManager = CKHandlerManager.getInstance();
        if (engine != null) {
            handlerManager = engine.getHandlerManager();
        }

        // Only two exact names resolve to a handler; any other name returns null, and a null name
        // throws NullPointerException in the switch. The unchecked cast means a type mismatch
        // appears as ClassCastException at the caller.
        switch (handlerName) {
            case "ICKImageHandler":
                return (T) handlerManager.getImageLoaderHandler();
            case "ICKUriRedirectHandler":
                return (T) handlerManager.getUriRedirectHandler();
            default:
                return null;
        }
    }

    @Override
    public CKHandlerManager getHandlerManager(String sceneId) {
        CKEngine engine = null;
        CKScene scene = CKSceneManager.get(sceneId);
        if (scene != null) {
            engine = (CKEngine) scene.getEngine();
        }
        if(engine != null) {
            return engine.getHandlerManager();
        }

        // When the scene route finds no engine, a second lookup tries CKBaseEngine.getEngine with
        // the same id; the global manager is the last resort.
        engine = CKBaseEngine.getEngine(sceneId);
        if (engine != null) {
            return engine.getHandlerManager();
        }

        return CKHandlerManager.getInstance();
    }

    @Override
    public Map<String, Float> getCustomUnit(String sceneId) {
        CKEngine engine = null;
        CKScene scene = CKSceneManager.get(sceneId);
        if (scene != null) {
            engine = (CKEngine) scene.getEngine();
        }
        if(engine != null) {
            // Null when no engine is reached through the scene; unlike getHandlerManager, there is
            // no global fallback.
            return engine.getCustomUnitRadio();
        }
        return null;
    }

    @Override
    public Map<String, Object> fillErrorParameter(String pageId, Map<String, Object> param) {
        CKPageInstance pageInstance = CKPageInstanceManger.getInstance().getPageInstance(pageId);
        if (pageInstance == null) {
            // An unknown page returns param unchanged, even when it is null.
            return param;
        }
        String templateId = pageInstance.getTemplateId();
        if (!TextUtils.isEmpty(templateId)) {
            // A map is created only when there is a template id to add. For example, a null param
            // with template id t1 returns {KEY_UNIQUE_ID=t1}, while an empty template id leaves
            // null as null. A given map is changed in place.
            param = param == null ? new HashMap<String, Object>() : param;
            param.put("KEY_UNIQUE_ID", templateId);
        }
        return param;
    }
}
