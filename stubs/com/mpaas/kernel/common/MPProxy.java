// Stand-in for mPaaS kernel's MPProxy (not on Maven Central): one implementation per interface, set
// by the host or created from the interface's @DefaultImpl class.
package com.mpaas.kernel.common;

import com.mpaas.kernel.api.annotation.DefaultImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPProxy {
    private static final Map<Class<?>, Object> IMPLS = new ConcurrentHashMap<>();

    public static <T> void set(Class<T> clazz, T impl) {
        IMPLS.put(clazz, impl);
    }

    public static <T> T get(Class<T> clazz) {
        return get(clazz, true);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> clazz, boolean createDefault) {
        Object impl = IMPLS.get(clazz);
        if (impl == null && createDefault) {
            DefaultImpl defaultImpl = clazz.getAnnotation(DefaultImpl.class);
            if (defaultImpl != null) {
                try {
                    impl = Class.forName(defaultImpl.value()).newInstance();
                    IMPLS.put(clazz, impl);
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return (T) impl;
    }
}
