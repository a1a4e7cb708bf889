/*
 * Builds, in Java, the JSON that the native bridge receives and declares the native entry points
 * that do the rest of the work. A single eager instance carries the instance-native callback, and
 * every other native is static. assembleDefaultOptions returns a JSON string, the shape
 * createGlobalJsContext's options parameter takes. getDefaultComponents and getDefaultModules
 * build the JSONArray and JSONObject shapes that registerComponentsAndModules accepts, with
 * component and methods as shared helpers. Each builder creates new objects on every call and
 * caches nothing.
 */
package com.dalvebex.cube.cubebridge.JSRuntime;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKComponentModel;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubecore.api.JSCallback;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.threadmanager.CKTask;

import java.util.Collection;
import java.util.List;

/**
 * The Java face of the JS bridge (native-v8bridge): JS contexts, script evaluation, registration
 * of components and modules with the JS side, and answers to JS callbacks. The JS environment
 * options and the bridge's default components and modules are assembled here.
 */
public class CKJSBridge {

    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static final CKJSBridge INSTANCE = new CKJSBridge();

    public static CKJSBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Answers JS callback callbackId of page pageId with args; keepAlive keeps the callback for
     * further answers.
     */
    public native void callback(String pageId, String callbackId, Object args, boolean keepAliveSet, boolean keepAlive);

    /** The environment the JS framework sees (WXEnvironment), as a JSON string. */
    public String assembleDefaultOptions() {
        JSONObject options = new JSONObject();
        options.put("platform", "android");
        options.put("osName", "android");
        options.put("osVersion", Build.VERSION.RELEASE);
        options.put("deviceModel", Build.MODEL);
        options.put("cubeVersion", CubeKit.getVersion());
        // The device size, scale and app name are added only when an application context exists,
        // so the JS side must cope without deviceWidth, deviceHeight, scale and appName.
        Context context = ContextHolder.getApplicationContext();
        if (context != null) {
            // The width and height are physical pixels; scale is the density, e.g. 3.0, where 1080
            // px wide equals 360 dp.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            options.put("deviceWidth", metrics.widthPixels);
            options.put("deviceHeight", metrics.heightPixels);
            options.put("scale", metrics.density);
            options.put("appName", context.getPackageName());
        }
        return options.toJSONString();
    }

    /** Components every JS context knows: type and JS methods of each. */
    public JSONArray getDefaultComponents() {
        // Each entry has the form {"type": name, "methods": [...]}; a component without methods
        // gets an empty array, e.g. {"type":"slider","methods":[]}.
        JSONArray components = new JSONArray();
        components.add(component("input", "focus", "setSelectionRange", "blur"));
        components.add(component("scroller", "scrollLeft", "scrollTop", "scrollToElement"));
        components.add(component("slider"));
        components.add(component("list"));
        components.add(component("waterfall"));
        components.add(component("external-canvas", "draw", "measureText"));
        return components;
    }

    /** Modules every JS context knows: module name to its JS methods. */
    public JSONObject getDefaultModules() {
        // Maps each module name to an array of method names; "locale" lists getLanguage and
        // getLanguages, the @JsMethod methods of CKLocaleModule.
        JSONObject modules = new JSONObject();
        modules.put("dom", methods("addRule", "scrollToElement", "getComponentRect", "selectorQuery"));
        modules.put("locale", methods("getLanguage", "getLanguages"));
        modules.put("animation", methods("transition", "runAnimations", "loadKeyframes"));
        return modules;
    }

    private static JSONObject component(String type, String... methods) {
        JSONObject component = new JSONObject();
        component.put("type", type);
        component.put("methods", methods(methods));
        return component;
    }

    /**
     * Keeps the order the names are given in, and yields an empty array when there are none.
     */
    private static JSONArray methods(String... names) {
        JSONArray array = new JSONArray();
        for (String name : names) {
            array.add(name);
        }
        return array;
    }

    public static native void evalScript(String jsFrameworkVersion, String script);

    public static native void createGlobalJsContext(String jsFrameworkVersion, String script, byte[] bundle, String options);

    public static native void registerModule(String moduleName, Collection<CKModuleModel> modules);

    public static native void registerComponents(Collection<CKComponentModel> components);

    /**
     * Accepts the same component array and module object shapes that getDefaultComponents and
     * getDefaultModules produce.
     */
    public static native boolean registerComponentsAndModules(String jsEngineId, long contextId, JSONArray components, JSONObject modules);

    public static native boolean attachAppXJSContext(String externalInstanceId, String jsEngineId, long contextId, long threadId);

    public static native boolean attachAppJSContext(String externalInstanceId, String jsEngineId, long frameworkContextId, long contextId);

    /**
     * Hands a task to the bridge thread of a context, to run after delayMillis.
     */
    public static native void runOnBridgeThread(long contextId, CKTask task, long delayMillis);

    public static native void invokeAnimation(String ref, String instanceId, JSONObject animation, JSCallback callback);

    public static native void invokeAnimations(String ref, String instanceId, List animations, JSCallback callback);

    public static native void loadKeyframes(String instanceId, JSONObject keyframes);

    public static native void selectorQuery(String instanceId, JSONArray args, JSCallback callback);
}
