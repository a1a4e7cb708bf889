// Stand-in for the mPaaS beehive MicroServiceUtil (not on Maven Central): service lookup in the framework.
package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

/** Finds a framework service by its interface. */
public class MicroServiceUtil {
    @SuppressWarnings("unchecked")
    public static <T> T a(Class<T> serviceInterface) {
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext context = agent == null ? null : agent.getMicroApplicationContext();
        return context == null ? null : (T) context.findServiceByInterface(serviceInterface.getName());
    }
}
