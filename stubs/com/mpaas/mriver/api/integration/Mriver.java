// Stand-in for the mini-program container's com.mpaas.mriver.api.integration.Mriver (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the container entry
package com.mpaas.mriver.api.integration;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.mpaas.core.ComponentInitParam;
import com.mpaas.core.MPInitParam;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.init.MriverInitParam;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The container's entry: init, switches, proxies, extension points and starting apps. */
public class Mriver {
    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();

    public static final RVConfigService CONFIG_SERVICE = (key, def) -> {
        String v = CONFIG.get(key);
        return v != null ? v : def;
    };

    /**
     * Starts the container with the app's init parameter: the MriverInitParam component's callback
     * gets onInit(), or onError(e) when that throws.
     */
    public static void init(Context context, MPInitParam param) {
        MRAppUtil.setAppContext(context);
        ComponentInitParam p = param == null ? null : param.getComponentInitParam(MriverInitParam.NAME);
        MriverInitParam.MriverInitCallback callback = p instanceof MriverInitParam ? ((MriverInitParam) p).getMriverInitCallback() : null;
        if (callback == null) {
            return;
        }
        try {
            callback.onInit();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public static void setConfig(String key, String value) {
        if (value == null) {
            CONFIG.remove(key);
        } else {
            CONFIG.put(key, value);
        }
    }

    public static String getConfig(String key, String def) {
        return CONFIG_SERVICE.getConfig(key, def);
    }

    public static <T> void setProxy(Class<T> type, T impl) {
        RVProxy.set(type, impl);
    }

    public static void registerPoint(String extensionClass, List<String> points) {
        ExtensionPoint.register(extensionClass, points);
    }

    public static void startApp(Context context, String appId, Bundle startParams) {
        startApp(context, appId, startParams, null);
    }

    /** Starts an app from the given screen (else the screen on top). */
    public static void startApp(Context context, String appId, Bundle startParams, Bundle sceneParams) {
        MriverApp.getAppManager().setLaunchContext(context != null ? context : MRAppUtil.getTopActivity());
        MriverApp.getAppManager().startApp(appId, startParams, sceneParams);
    }
}
