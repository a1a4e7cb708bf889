// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.service.RVConfigService (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the config service
package com.alibaba.ariver.kernel.common.service;

/** The container's switches (Mriver.setConfig). */
public interface RVConfigService {
    String getConfig(String key, String def);

    default String getConfigWithProcessCache(String key, String def) {
        return getConfig(key, def);
    }
}
