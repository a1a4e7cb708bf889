/*
 * Process-wide in-memory cache of strings behind static methods over a synchronized map. Entries
 * last until removed or until the process ends. AppletNeedParams reads entries by app id and can
 * remove them.
 */
package com.galdarix.hfapp.js;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocalStoreAppletParamsUtil {
    private static Map<String, String> map = Collections.synchronizedMap(new HashMap<>());

    public static void save(String key, String objectValue){
        map.put(key,objectValue);
    }

    public static void remove(String key){
        map.remove(key);
    }

    public static String getValue(String key){
        return map.get(key);
    }

    public static boolean icContainsKey(String key){
        return map.containsKey(key);
    }
}
