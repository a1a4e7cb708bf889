// Stand-in for the mini-program container's com.mpaas.mriver.api.engine.MriverEngine (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the JS-API engine
package com.mpaas.mriver.api.engine;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.integration.MriverManifest;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The JS-API engine. Bridge classes come from the manifest (its list first) and registerBridge;
 * their public @ActionFilter methods are the actions, by method name, the first class naming an
 * action wins. One instance per class is kept across calls. A call binds each parameter by its
 * annotation from the page, the app, its activity and the JSON params; a BridgeResponse or
 * JSONObject the method returns is sent through the callback. sendToRender events are recorded.
 */
public class MriverEngine {
    private static final List<Class<? extends BridgeExtension>> REGISTERED = new ArrayList<>();
    private static final Map<Class<?>, BridgeExtension> INSTANCES = new LinkedHashMap<>();
    private static final List<RenderEvent> RENDER_EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong CALL_IDS = new AtomicLong(1);
    private static RVManifest manifest = new MriverManifest();

    public static synchronized void registerBridge(Class<? extends BridgeExtension> bridgeClass) {
        if (!REGISTERED.contains(bridgeClass)) {
            REGISTERED.add(bridgeClass);
        }
    }

    public static synchronized void setManifest(RVManifest appManifest) {
        manifest = appManifest != null ? appManifest : new MriverManifest();
    }

    private static synchronized List<Class<? extends BridgeExtension>> bridgeClasses() {
        List<Class<? extends BridgeExtension>> out = new ArrayList<>();
        for (RVManifest.BridgeExtensionManifest m : manifest.getBridgeExtensions()) {
            out.add(m.extensionClass);
        }
        out.addAll(REGISTERED);
        return out;
    }

    /** The public @ActionFilter method named action, or null. */
    public static Method findAction(String action) {
        for (Class<? extends BridgeExtension> c : bridgeClasses()) {
            for (Method m : c.getMethods()) {
                if (m.getName().equals(action) && m.isAnnotationPresent(ActionFilter.class)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static synchronized BridgeExtension instanceOf(Class<?> c) throws Exception {
        BridgeExtension ext = INSTANCES.get(c);
        if (ext == null) {
            ext = (BridgeExtension) c.getDeclaredConstructor().newInstance();
            ext.onInitialized();
            INSTANCES.put(c, ext);
        }
        return ext;
    }

    /**
     * Calls an action as a page does. Answers go to callback; an unknown action answers error 1,
     * a missing required param error 2.
     */
    public static void callBridge(Page page, String action, JSONObject params, BridgeCallback callback) {
        JSONObject request = params != null ? params : new JSONObject();
        Method method = findAction(action);
        if (method == null) {
            callback.sendBridgeResponse(BridgeResponse.Error.newError(1, "no such api: " + action));
            return;
        }
        App app = page != null ? page.getApp() : null;
        Activity activity = page != null && page.getPageContext() != null ? page.getPageContext().getActivity() : null;
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = defaultOf(types[i]);
            for (Annotation a : annotations[i]) {
                if (a instanceof BindingCallback) {
                    args[i] = callback;
                } else if (a instanceof BindingRequest) {
                    args[i] = request;
                } else if (a instanceof BindingId) {
                    args[i] = String.valueOf(CALL_IDS.getAndIncrement());
                } else if (a instanceof BindingApiContext) {
                    args[i] = new ApiContext(activity, app, page);
                } else if (a instanceof BindingExecutor) {
                    args[i] = RVProxy.get(RVExecutorService.class).getExecutor(((BindingExecutor) a).value());
                } else if (a instanceof BindingNode) {
                    Class<?> want = ((BindingNode) a).value();
                    args[i] = want.isInstance(page) ? page : want.isInstance(app) ? app : null;
                } else if (a instanceof BindingParam) {
                    BindingParam p = (BindingParam) a;
                    String name = p.value().length > 0 ? p.value()[0] : null;
                    Object v = name == null ? null : request.get(name);
                    if (v == null && p.required()) {
                        callback.sendBridgeResponse(BridgeResponse.Error.newError(2, "missing required param: " + name));
                        return;
                    }
                    if (v != null) {
                        args[i] = request.getObject(name, types[i]);
                    }
                }
            }
        }
        Object result;
        try {
            result = method.invoke(instanceOf(method.getDeclaringClass()), args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (result instanceof BridgeResponse) {
            callback.sendBridgeResponse((BridgeResponse) result);
        } else if (result instanceof JSONObject) {
            callback.sendJSONResponse((JSONObject) result);
        }
    }

    private static Object defaultOf(Class<?> t) {
        if (!t.isPrimitive()) {
            return null;
        }
        if (t == boolean.class) {
            return false;
        }
        if (t == long.class) {
            return 0L;
        }
        if (t == double.class) {
            return 0d;
        }
        if (t == float.class) {
            return 0f;
        }
        return 0;
    }

    /** Sends an event to a page's render (here: recorded). */
    public static void sendToRender(Page page, String name, JSONObject data, SendToRenderCallback callback) {
        RENDER_EVENTS.add(new RenderEvent(page, name, data));
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    /** The events sent to pages so far, oldest first. */
    public static List<RenderEvent> getRenderEvents() {
        synchronized (RENDER_EVENTS) {
            return new ArrayList<>(RENDER_EVENTS);
        }
    }

    /** One event sent to a page. */
    public static final class RenderEvent {
        public final Page page;
        public final String name;
        public final JSONObject data;

        RenderEvent(Page page, String name, JSONObject data) {
            this.page = page;
            this.name = name;
            this.data = data;
        }
    }
}
