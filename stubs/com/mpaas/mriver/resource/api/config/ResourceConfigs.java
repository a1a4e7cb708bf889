// Stand-in for the mini-program container's com.mpaas.mriver.resource.api.config.ResourceConfigs (mPaaS Mriver/Ariver/Nebula, not on Maven Central): resource switches
package com.mpaas.mriver.resource.api.config;

import com.mpaas.mriver.api.integration.Mriver;

/** Resource switches, read from the container config. */
public class ResourceConfigs {
    public static String get(String key, String def) {
        return Mriver.getConfig(key, def);
    }
}
