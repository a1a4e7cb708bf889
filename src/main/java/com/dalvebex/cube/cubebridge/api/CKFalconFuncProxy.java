/*
 * Routes calls from a Falcon instance to its engine. Each instance-based method walks from the
 * instance to its scene to the CKFalconEngine. It then hands the work to that engine's module
 * manager, component manager, log handler or memory cache. A missing instance, scene or engine
 * ends the call early with null or no effect, sometimes after logging. loadFalconJs needs no
 * instance and passes the script text to CubeBridge.
 */
package com.dalvebex.cube.cubebridge.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalvebex.cube.cubebridge.api.engine.CKFalconEngine;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.jni.CKFalconScene;
import com.dalvebex.cube.cubecore.proxy.CKFalconFuncProxyManager;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKLogHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.List;

public class CKFalconFuncProxy implements CKFalconFuncProxyManager.ICKFalconFuncProxy {
    @Override
    public Object invokeModule(CKFalconInstance falconInstance, String moduleName, String methodName, Object arguments) {
        // Stays null unless a module method runs and returns a value. Null therefore comes back
        // for failures, for argument types other than ArrayList or String, and for methods that
        // return null.
        Object invokeResult = null;
        if (falconInstance == null) {
            CKLogUtil.e("CKFalconFuncProxy", "invokeModule, instance not find ");
            return null;
        }
            // A null scene also gives a null engine here, so that case is logged as engine not
            // found with code 50001.
            CKFalconEngine falconEngine = falconInstance.getScene() == null
                    ? null : (CKFalconEngine) falconInstance.getScene().getEngine();
            if (falconEngine == null) {
                CKLogUtil.ce(falconInstance.getId(), 50001, "call js api error. engine not found", "name:"+moduleName+"method:"+methodName);
                return null;
            }

            try {
                CKFalconScene falconScene = falconInstance.getScene();
                if (falconScene == null) {
                    CKLogUtil.ce(falconInstance.getId(), 50001, "call js api error. falconScene not found", "name:"+moduleName+"method:"+methodName);
                    return null;
                }

                // arguments arrive either as a list or as a JSON array string
                if (arguments instanceof ArrayList) {
                    // Only an ArrayList is passed through unchanged; any other List type matches
                    // neither branch and nothing is invoked.
                    ArrayList args = (ArrayList)arguments;
                    invokeResult = falconEngine.getModuleManager().invokeModuleMethod(falconScene.getId(), moduleName, methodName, args);
                } else if (arguments instanceof String) {
                    String args = (String)arguments;
                    // The string must parse as a JSON array. An empty array calls the method with
                    // no arguments, as an empty list does, and a parse failure is caught below.
                    JSONArray argArray = JSON.parseArray(args);
                    // Elements are copied in order into a new list; for example, the text [1,"a"]
                    // gives two arguments, 1 and "a".
                    List<Object> arr = new ArrayList();
                    // When parsing yields null, no method is called and null is returned.
                    if (argArray != null) {
                        for (int i = 0; i < argArray.size(); i++) {
                            arr.add(argArray.get(i));
                        }
                        invokeResult = falconEngine.getModuleManager().invokeModuleMethod(falconScene.getId(), moduleName, methodName, arr);
                    }
                }
            } catch (Exception e) {
                // Errors from parsing or from the module call are only logged; the caller gets
                // null.
                CKLogUtil.e("invokeFalconModule error ", e);
            }
        return invokeResult;
    }

    @Override
    public Object invokeFalconViewMethod(
            CKFalconInstance falconInstance,
            String componentID,
            Object params,
            String methodName,
            List<Object> args,
            CKFalconInstance.WidgetMethodCallback callback
    ) {
        // Returns without logging and without notifying the callback.
        if (falconInstance == null) {
            return null;
        }
            try {
                // A missing scene or engine notifies the callback with RESULT_COMPONENT_NOT_FOUND
                // before returning null; each case is logged with code 40002.
                if (falconInstance.getScene() == null) {
                    CKLogUtil.ce(falconInstance.getId(), 40002, "invoke component method error. scene not found", "tag:"+componentID+", method:"+methodName);
                    CKFalconInstance.notifyComponentMethodError(CKFalconInstance.WidgetMethodResult.RESULT_COMPONENT_NOT_FOUND, "cannot find page", callback);
                    return null;
                }
                CKFalconScene falconScene = falconInstance.getScene();
                if (falconScene == null) {
                    CKLogUtil.ce(falconInstance.getId(), 40002, "invoke component method error. falconScene not found", "tag:"+componentID+", method:"+methodName);
                    return null;
                }
                CKFalconEngine falconEngine = (CKFalconEngine)falconScene.getEngine();
                if (falconEngine == null) {
                    CKLogUtil.ce(falconInstance.getId(), 40002, "invoke component method error. engine not found", "tag:"+componentID+", method:"+methodName);
                    CKFalconInstance.notifyComponentMethodError(CKFalconInstance.WidgetMethodResult.RESULT_COMPONENT_NOT_FOUND, "cannot find engine", callback);
                    return null;
                }
                // Returns the component manager's result. Any Throwable, including Errors, is
                // logged and null is returned without notifying the callback.
                return falconEngine.getComponentManager().invokeViewMethodInner(falconScene.getId(), componentID, params, methodName, args, callback);
            }catch (Throwable e){
                CKLogUtil.e("invokeFalconViewMethod error ", e);
            }
            return null;
    }

    @Override
    public void onFalconJsLog(CKFalconInstance falconInstance, String logStr) {
        if (falconInstance == null || falconInstance.getScene() == null) {
            return;
        }
        CKFalconEngine falconEngine = (CKFalconEngine) falconInstance.getScene().getEngine();
        if (falconEngine == null) {
            return;
        }
        // The text is forwarded, with the application context, only if the engine has a log
        // handler; otherwise it is dropped.
        ICKLogHandler handler = falconEngine.getHandlerManager().getLogHandler();
        if (handler != null) {
            handler.jsLog(ContextHolder.getApplicationContext(), logStr);
        }
    }

    @Override
    public void loadFalconJs(String js) {
        CubeBridge.initFalconBridge(js);
    }

    @Override
    public Object getMemoryCache(CKFalconInstance falconInstance, String key) {
        // Reads from the engine that owns the instance's scene; returns null when there is no
        // instance, scene or engine.
        if (falconInstance == null || falconInstance.getScene() == null) {
            return null;
        }
        CKFalconEngine falconEngine = (CKFalconEngine) falconInstance.getScene().getEngine();
        if (falconEngine == null) {
            return null;
        }

        return falconEngine.getMemoryCache(key);
    }

    @Override
    public void setMemoryCache(CKFalconInstance falconInstance, String key, Object value) {
        // Without a reachable engine, the write is dropped and nothing is logged.
        if (falconInstance == null || falconInstance.getScene() == null) {
            return;
        }
        CKFalconEngine falconEngine = (CKFalconEngine) falconInstance.getScene().getEngine();
        if (falconEngine == null) {
            return;
        }

        falconEngine.setMemoryCache(key, value);
    }
}
