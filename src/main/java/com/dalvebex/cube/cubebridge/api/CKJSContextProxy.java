/*
 * Tracks the JS contexts attached for each external instance and feeds component and module
 * registrations into framework contexts. onAttachJSContext records the bridge-thread handler,
 * engine embedder name and context id for an instance. It then binds a framework (AppX) context
 * after injecting an environment script, or binds a business context to that instance's framework
 * context, so the framework context has to be attached first. Registrations are kept in static
 * lists; when a framework script finishes evaluating, onAfterEvaluateScript replays the defaults
 * and every stored registration into that context, and later registrations are also pushed to each
 * attached framework context. The shared maps are concurrent, and registration and replay
 * synchronize on the class.
 */
package com.dalvebex.cube.cubebridge.api;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubebridge.JSRuntime.CKComponentManager;
import com.dalvebex.cube.cubebridge.JSRuntime.CKJSBridge;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKComponentHolderImpl;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKComponentModel;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.platform.threadmanager.CKTask;
import com.dalvebex.cube.platform.threadmanager.CKThreadManager;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class CKJSContextProxy {
    /**
     * Handler on each instance's bridge-thread looper, keyed by external instance id; dropped once
     * the instance has no context left.
     */
    private static Map<String, Handler> sThreadHandlerMap = new ConcurrentHashMap<String, Handler>();
    /**
     * Engine embedder name per instance, used as the engine id in every CKJSBridge call.
     */
    private static Map<String, String> sJSEngineIDMap = new ConcurrentHashMap<String, String>();
    /**
     * Framework context id per instance; its keys decide which instances receive pushed
     * registrations.
     */
    private static Map<String, Long> sFWJSContextIDMap = new ConcurrentHashMap<String, Long>();
    private static Map<String, Long> sBizJSContextMap = new ConcurrentHashMap<String, Long>();

    private static Map<String, Map<String, Object>> sOptionsMap = new ConcurrentHashMap<>();

    /**
     * One array per component registration call, kept even when every tag in the call was skipped.
     */
    private static Vector<JSONArray> sExternalComponentsJson = new Vector<>();
    /**
     * Tag to class name for components registered through this class, used to drop repeated tags
     * across calls.
     */
    private static Map<String, String> sExternalRegisterComponents = new ConcurrentHashMap<>();
    /**
     * One object per module registration call, mapping each module type to its method names.
     */
    private static Vector<JSONObject> sExternalModules = new Vector<>();
    private static Map<String, String> sExternalRegisterModules = new ConcurrentHashMap<>();
    /**
     * Set once a framework script has finished evaluating, and cleared when the last framework context
     * detaches. While it is set, new registrations are also pushed at once to every attached
     * framework context.
     */
    static boolean sAppxExecuted = false;

    /**
     * Builds one JSON object mapping each model's type to its methods; if two models share a type,
     * the later one wins. Does nothing for null or empty input or before CubeKit is initialized.
     * Unlike components, modules are not deduplicated across calls.
     */
    public static synchronized void RegisterModuleAllFrameWork(final String type, Collection<CKModuleModel> cModuleModels) {
        if (cModuleModels == null || cModuleModels.isEmpty()) {
            return;
        }
        if (!CubeKit.isInit()) {
            CKLogUtil.e("init", "registerModule failed.");
            return;
        }
        final JSONObject registerInfo = new JSONObject();
        for (CKModuleModel model : cModuleModels) {
            final String key = model.type;
            final String holder = model.fullClsName;
            final String[] methods = model.methods;
            final boolean global = model.global;
            registerInfo.put(key, methods);
        }

        // Contexts already running the framework get the new modules now, with an empty component
        // array, through CKJSBridge.runOnBridgeThread for that context.
        if (sAppxExecuted) {
            for (Map.Entry<String, String> entry : sJSEngineIDMap.entrySet()) {
                // Instances holding only a business context have no framework id and are skipped.
                final Long fwContextId = sFWJSContextIDMap.get(entry.getKey());
                if (fwContextId != null) {
                    final long appxContextId = fwContextId;
                    final String jsEngineID = entry.getValue();
                    CKJSBridge.runOnBridgeThread(appxContextId, new CKTask() {
                        @Override
                        public void run() {
                            CKJSBridge.registerComponentsAndModules(jsEngineID, appxContextId, new JSONArray(),
                                    registerInfo);
                        }
                    }, 0);
                }
            }
        }
        // Stored even after pushing, so a framework context that finishes evaluating later still
        // receives it through registerExternalComponentsAndModules.
        sExternalModules.add(registerInfo);
    }

    /**
     * Turns each new tag into {"type": tag, "methods": [...]} in one array. Tags already known to
     * CKComponentManager are skipped with an error, and tags registered here before are skipped
     * silently. For example, if "a" was registered earlier, models "a" and "b" yield an array with
     * only b's object. A failure on one component is logged and the loop goes on.
     */
    public static synchronized void RegisterComponentAllFrameWork(Collection<CKComponentModel> cComponentModels) {
        if (cComponentModels == null || cComponentModels.isEmpty()) {
            return;
        }
        final JSONArray jsonArray = new JSONArray();
        for (CKComponentModel component : cComponentModels) {
            try {
                final String tag = component.type;
                final String componentName = component.fullClsName;
                CKLogUtil.i("init",
                        "registerComponent " + tag + " class " + componentName);
                if (CKComponentManager.getInstance().isComponentRegistered(tag)) {
                    CKLogUtil.e("Component duplicate register " + tag);
                    continue;
                }
                if (sExternalRegisterComponents.containsKey(tag)) {
                    continue;
                }
                // Recorded before the holder is built, so a tag whose holder construction throws
                // still counts as registered on later calls.
                sExternalRegisterComponents.put(tag, componentName);

                CKComponentHolderImpl componentHolder = new CKComponentHolderImpl(componentName, component.methods);
                CKLogUtil.i("init",
                        "registerComponent " + tag + " componentHolder " + componentHolder);
                JSONObject componentObj = new JSONObject();
                componentObj.put("type", tag);
                String[] methods = componentHolder.getMethods();
                // Null methods become an empty array, so the JS side always receives an array.
                componentObj.put("methods", methods == null ? new JSONArray() : new JSONArray(Arrays.asList(methods)));
                jsonArray.add(componentObj);
            } catch (Throwable e) {
                CKLogUtil.e("registerComponents error ", e);
            }
        }

        // Same push as for modules, with the components and an empty module object.
        if (sAppxExecuted) {
            for (Map.Entry<String, String> entry : sJSEngineIDMap.entrySet()) {
                final Long fwContextId = sFWJSContextIDMap.get(entry.getKey());
                if (fwContextId != null) {
                    final long appxContextId = fwContextId;
                    final String jsEngineID = entry.getValue();
                    CKJSBridge.runOnBridgeThread(appxContextId,
                            new CKTask() {
                                @Override
                                public void run() {
                                    CKJSBridge.registerComponentsAndModules(jsEngineID, appxContextId, jsonArray,
                                            new JSONObject());
                                }
                            }, 0);
                }
            }
        }
        sExternalComponentsJson.add(jsonArray);
    }


    /**
     * Registers the bridge thread's handler with CKThreadManager under the thread id and maps the
     * context id to that thread before attaching. A business context (isAppX false) needs a
     * framework context already recorded for the same instance id, otherwise the method returns
     * false. Map entries written above remain even when attaching fails.
     */
    public static boolean onAttachJSContext(String externalInstanceID, HandlerThread bridgeThread, JSEngine jsEngine,
                                            JSContext jsContext,
                                            boolean isAppX) {
        Handler handler = new Handler(bridgeThread.getLooper());
        long tid = bridgeThread.getThreadId();
        CKThreadManager.setJSIPoster(tid, handler);
        CKThreadManager.setJSContext(jsContext.getId(), tid);
        sThreadHandlerMap.put(externalInstanceID, handler);
        sJSEngineIDMap.put(externalInstanceID, jsEngine.getEmbedderName());
        if (isAppX) {
            sFWJSContextIDMap.put(externalInstanceID, jsContext.getId());
        } else {
            sBizJSContextMap.put(externalInstanceID, jsContext.getId());
        }
        CKLogUtil.i("init",
                "onAttachJSContext externalInstanceID = " + externalInstanceID + " tid = " + tid + " contextID = " +
                        jsContext.getId() + " isAppX =" + " " + isAppX);
        if (isAppX) {
            if (!attachAppXJSContext(externalInstanceID, getJSEngineID(externalInstanceID), jsContext, tid)) {
                CKLogUtil.e("init", "attachAppXJSContext failed.");
                return false;
            }
        } else {
            // -1 means no framework context is recorded for this instance.
            long fwContextID = getAppXJSContextID(externalInstanceID);
            if (fwContextID < 0) {
                CKLogUtil.e("init", "getAppXJSContextID failed.");
                return false;
            }
            if (!attachAppJSContext(externalInstanceID, getJSEngineID(externalInstanceID), fwContextID, jsContext)) {
                CKLogUtil.e("init", "attachAppJSContext failed.");
                return false;
            }
        }
        CKLogUtil.i("init", "onAttachJSContext OK");
        return true;
    }


    /**
     * Forgets the context recorded for externalInstanceID. Removing the last framework context clears
     * sAppxExecuted, so later registrations are only stored until another
     * framework script finishes evaluating. Handler and engine entries are removed once the
     * instance has no context left.
     */
    public static void onDetachJSContext(String externalInstanceID, JSContext jsContext) {
        boolean found = false;
        // An instance can hold both a framework and a business context; one call removes both.
        if (sFWJSContextIDMap.containsKey(externalInstanceID)) {
            sFWJSContextIDMap.remove(externalInstanceID);
            if (sFWJSContextIDMap.isEmpty()) {
                sAppxExecuted = false;
            }
            found = true;
        }

        if (sBizJSContextMap.containsKey(externalInstanceID)) {
            sBizJSContextMap.remove(externalInstanceID);
            found = true;
        }

        if (!found) {
            CKLogUtil.e("init", "onDetachJSContext: missing jsContext.");
        }

        if (sFWJSContextIDMap.isEmpty()) {
            if (sBizJSContextMap.isEmpty()) {

            }
        }

        if (!sFWJSContextIDMap.containsKey(externalInstanceID) && !sBizJSContextMap.containsKey(externalInstanceID)) {
            sThreadHandlerMap.remove(externalInstanceID);
            sJSEngineIDMap.remove(externalInstanceID);
        }

        // The jsContext argument is only used in this log line.
        CKLogUtil.i("init",
                "onDetachJSContext externalInstanceID = " + externalInstanceID + " contextID = " + jsContext.getId());
    }

    /**
     * Only logs; null arguments are reported and ignored.
     */
    public static void onBeforeEvaluateScript(JSEngine jsEngine, JSContext jsContext, boolean isAppX) {
        if (jsContext == null || jsEngine == null) {
            CKLogUtil.e("init", "onBeforeEvaluateScript jsEngine or jsContext is null");
            return;
        }
        CKLogUtil.i("init",
                "onBeforeEvaluateScript jsEngineID = " + jsEngine.getEmbedderName() + " contextID = " + jsContext.getId() +
                        " isAppX = " + isAppX);
    }

    /**
     * Only framework evaluations trigger registration. Unlike onBeforeEvaluateScript, null
     * arguments are not checked.
     */
    public static void onAfterEvaluateScript(JSEngine jsEngine, JSContext jsContext, boolean isAppX) {
        CKLogUtil.i("init",
                "onAfterEvaluateScript jsEngineID = " + jsEngine.getEmbedderName() + " contextID = " + jsContext.getId() +
                        " isAppX = " + isAppX);
        if (isAppX) {
            // Holding the class lock keeps the register methods out between setting the flag and
            // replaying. A registration therefore either lands in the stored lists before the
            // replay or sees the flag set and pushes itself.
            synchronized (CKJSContextProxy.class) {
                sAppxExecuted = true;
                // register components and modules
                registerDefaultComponentsAndModules(jsEngine.getEmbedderName(), jsContext.getId());
                registerExternalComponentsAndModules(jsEngine.getEmbedderName(), jsContext.getId());
            }
        }
    }

    /**
     * Returns null, with an error log, for an instance that is not attached.
     */
    public static String getJSEngineID(String externalInstanceID) {
        String jsEngineID = sJSEngineIDMap.get(externalInstanceID);
        if (jsEngineID != null) {
            CKLogUtil.i("init", "getJSEngineID externalInstanceID = " + externalInstanceID);
            return jsEngineID;
        }
        CKLogUtil.e("init", "getJSEngineID error: externalInstanceID = " + externalInstanceID);
        return null;
    }

    /**
     * Returns the framework context id, or -1 when the instance has none; callers test for a
     * negative value.
     */
    public static long getAppXJSContextID(String externalInstanceID) {
        long jsContextID = -1;
        if (sFWJSContextIDMap.containsKey(externalInstanceID)) {
            jsContextID = sFWJSContextIDMap.get(externalInstanceID);
        } else {
            CKLogUtil.e("init", "getAppXJSContextID error: externalInstanceID = " + externalInstanceID);
            return jsContextID;
        }

        return jsContextID;
    }

    /**
     * Needs an engine id, a global object and non-null default options. It defines WXEnvironment
     * from the options, aliases it as mqEnvironment, then hands the context to CKJSBridge. A null
     * result or an exception from executeJS returns false.
     */
    private static boolean attachAppXJSContext(String externalInstanceID, String jsEngineID, JSContext jsContext,
                                               long tid) {
        CKLogUtil.i("init", "attachAppXJSContext externalInstanceID = " + externalInstanceID + " jsEngineID = "
                + jsEngineID + " contextID = " + jsContext.getId());
        if (jsEngineID == null) {
            CKLogUtil.e("init", "attachAppXJSContext: jSEngineID is null.");
            return false;
        }
        if (jsContext.globalObject() == null) {
            CKLogUtil.e("init", "attachAppXJSContext: globalObject is null.");
            return false;
        }

        String defaultOptions = CKJSBridge.getInstance().assembleDefaultOptions();
        if (defaultOptions == null) {
            CKLogUtil.e("init", "attachAppXJSContext: sysProp is null.");
            return false;
        }
        // JSON.toJSONString on a String yields a quoted, escaped literal, so JSON.parse receives
        // the options text as is; for example, the options {"a":1} become JSON.parse("{\"a\":1}").
        String initScript = "var WXEnvironment = JSON.parse(" + JSON.toJSONString(defaultOptions) + ");var mqEnvironment=WXEnvironment;";
        try {
            Object ret = jsContext.executeJS(initScript, "WXEnvironment.js");
            if (ret == null) {
                CKLogUtil.e("init", "attachAppXJSContext: executeJS failed");
                return false;
            }
        } catch (Exception e) {
            CKLogUtil.e("init", "attachAppXJSContext: executeJS failed - " + e.toString());
            return false;
        }

        return CKJSBridge.attachAppXJSContext(externalInstanceID, jsEngineID, jsContext.getId(), tid);
    }

    /**
     * Links a business context to the instance's framework context id; fails only on a missing
     * engine id or a false result from CKJSBridge.
     */
    private static boolean attachAppJSContext(String externalInstanceID, String jsEngineID, long fwContextID,
                                              JSContext jsContext) {
        CKLogUtil.i("init", "attachAppJSContext " + " externalInstanceID = " + externalInstanceID + "jsEngineID = " + jsEngineID
                + " contextID = "
                + jsContext.getId());
        if (jsEngineID == null) {
            CKLogUtil.e("init", "attachAppJSContext: jSEngineID is null.");
            return false;
        }
        return CKJSBridge.attachAppJSContext(externalInstanceID, jsEngineID, fwContextID, jsContext.getId());
    }

    /**
     * Default components and modules both come from the CKJSBridge singleton and go in one call.
     */
    private static boolean registerDefaultComponentsAndModules(String jsEngineID, long contextID) {
        return CKJSBridge.registerComponentsAndModules(jsEngineID, contextID,
                CKJSBridge.getInstance().getDefaultComponents(),
                CKJSBridge.getInstance().getDefaultModules());
    }

    /**
     * Replays every stored component array with an empty module object, then every module object
     * with an empty component array. As a result, a framework context that evaluates late still
     * receives all registrations made so far.
     */
    private static void registerExternalComponentsAndModules(String jsEngineID, long contextID) {
        for (int i = 0; i < sExternalComponentsJson.size(); i++) {
            CKJSBridge.registerComponentsAndModules(jsEngineID, contextID, sExternalComponentsJson.get(i),
                    new JSONObject());
        }
        for (int i = 0; i < sExternalModules.size(); i++) {
            CKJSBridge.registerComponentsAndModules(jsEngineID, contextID, new JSONArray(), sExternalModules.get(i));
        }
    }
}
