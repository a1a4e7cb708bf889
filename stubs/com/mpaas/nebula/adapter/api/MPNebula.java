// Stand-in for the mini-program container's com.mpaas.nebula.adapter.api.MPNebula (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 container entry
package com.mpaas.nebula.adapter.api;

import android.os.Bundle;

import com.alipay.mobile.h5container.service.H5ServiceImpl;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The H5 container entry: plugins, opening a URL or an offline package. Offline packages: there
 * is no package server here, so only packages put on this device (installApp) update and start.
 */
public class MPNebula {
    private static final Map<String, String> PACKAGES = new ConcurrentHashMap<>();

    public static void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
        H5ServiceImpl.getInstance().registerPlugin(className, events);
    }

    public static void startUrl(String url) {
        startUrl(url, null);
    }

    public static void startUrl(String url, Bundle params) {
        H5ServiceImpl.getInstance().openPage(url, params);
    }

    /** Puts an offline package (id -> its entry URL) on this device. */
    public static void installApp(String appId, String entryUrl) {
        PACKAGES.put(appId, entryUrl);
    }

    public static void startApp(String appId, Bundle params) {
        Bundle b = params != null ? params : new Bundle();
        b.putString("appId", appId);
        String url = PACKAGES.get(appId);
        H5ServiceImpl.getInstance().openPage(url != null ? url : b.getString("url"), b);
    }

    public static void updateApp(Map<String, String> apps, MpaasNebulaUpdateCallback callback, boolean force) {
        boolean ok = !apps.isEmpty();
        for (String id : apps.keySet()) {
            ok &= PACKAGES.containsKey(id);
        }
        if (callback != null) {
            callback.onResult(ok, false);
        }
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        if (callback != null) {
            callback.onResult(true, false);
        }
    }

    public static boolean deleteAppInfo(String appId) {
        return PACKAGES.remove(appId) != null;
    }

    public static Set<String> installedApps() {
        return PACKAGES.keySet();
    }
}
