// Stand-in for the mini-program container's com.mpaas.framework.adapter.api.MPFramework (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the framework service lookup
package com.mpaas.framework.adapter.api;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;

/** The mPaaS framework's services by interface name; the H5 service is the stand-in container. */
public class MPFramework {
    @SuppressWarnings("unchecked")
    public static <T> T getExternalService(String name) {
        if (H5Service.class.getName().equals(name)) {
            return (T) H5ServiceImpl.getInstance();
        }
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        MicroApplicationContext context = agent == null ? null : agent.getMicroApplicationContext();
        return context == null ? null : (T) context.findServiceByInterface(name);
    }
}
