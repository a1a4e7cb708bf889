// Stand-in for the mPaaS framework's QuinoxlessValueStore (not on Maven Central): process-wide values
// the framework records while it starts, read by name.
package com.alipay.mobile.framework.quinoxless;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuinoxlessValueStore {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static Object get(String key) {
        return VALUES.get(key);
    }

    public static void put(String key, Object value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
