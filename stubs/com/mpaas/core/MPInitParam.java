// Stand-in for mPaaS core's MPInitParam (not on Maven Central): the components' start parameters by
// component name.
package com.mpaas.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPInitParam {
    private final Map<String, ComponentInitParam> params = new ConcurrentHashMap<>();

    public static MPInitParam obtain() {
        return new MPInitParam();
    }

    public MPInitParam addComponentInitParam(ComponentInitParam param) {
        if (param != null) {
            params.put(param.getName(), param);
        }
        return this;
    }

    public ComponentInitParam getComponentInitParam(String name) {
        return name == null ? null : params.get(name);
    }
}
