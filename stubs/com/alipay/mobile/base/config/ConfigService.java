// Stand-in for the mPaaS ConfigService (not on Maven Central): switch/config values by key, held in
// memory and set by the host with setConfig; an unknown key answers null.
package com.alipay.mobile.base.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigService {
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public String getConfig(String key) {
        return key == null ? null : configs.get(key);
    }

    public String getConfigForAB(String key, String defaultValue) {
        String value = getConfig(key);
        return value == null ? defaultValue : value;
    }

    public void setConfig(String key, String value) {
        if (value == null) {
            configs.remove(key);
        } else {
            configs.put(key, value);
        }
    }
}
