/*
 * Process-wide in-memory store of objects behind static methods over a synchronized map.
 * H5PageCloseJSApiPlugin saves each page's close-action map here under its WebView hash code
 * string.
 */
package com.galdarix.hfapp.js;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocalStoreMPaasH5PageUtil {
    private static Map<String, Object> map = Collections.synchronizedMap(new HashMap<>());

    public static void save(String key,Object objectValue){
        map.put(key,objectValue);
    }

    public static void remove(String key){
        map.remove(key);
    }

    public static Object getValue(String key){
        return map.get(key);
    }

    public static boolean icContainsKey(String key){
        return map.containsKey(key);
    }
}
