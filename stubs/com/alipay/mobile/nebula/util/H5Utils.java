// Stand-in for the mini-program container's com.alipay.mobile.nebula.util.H5Utils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 helpers
package com.alipay.mobile.nebula.util;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** H5 container helpers: context, services, providers, process. */
public class H5Utils {
    private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();

    public static Context getContext() {
        Context c = MRAppUtil.getAppContext();
        if (c == null && LauncherApplicationAgent.getInstance() != null) {
            c = LauncherApplicationAgent.getInstance().getApplicationContext();
        }
        return c;
    }

    @SuppressWarnings("unchecked")
    public static <T> T findServiceByInterface(String name) {
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext context = agent == null ? null : agent.getMicroApplicationContext();
        return context == null ? null : (T) context.findServiceByInterface(name);
    }

    public static void setProvider(String name, Object provider) {
        if (provider == null) {
            PROVIDERS.remove(name);
        } else {
            PROVIDERS.put(name, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return (T) PROVIDERS.get(name);
    }

    /** Mini-programs run in the main process here. */
    public static boolean isInTinyProcess() {
        // This stub always answers false, so callers act as if they run in the main process; the
        // container's own H5Utils instead checks whether the current process is a tiny-app
        // process.
        return false;
    }
}
