/*
 * Reads fastjson values without throwing on null or malformed input; each method falls back to
 * null or to the given default.
 */
package com.mpaas.cube.adapter.api.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Null-safe reads of fastjson objects.
 */
public class JSONUtils {
    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Malformed text is caught and gives null, the same as empty text.
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        Object value = object.get(key);
        // Values that are not strings come back as text, so 5 gives "5".
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        Object value = object.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        // A value stored as a JSON string is parsed as well, so "{\"b\":1}" gives an object
        // holding b; text that doesn't parse gives the default.
        if (value instanceof String) {
            JSONObject parsed = parseObject((String) value);
            return parsed == null ? defaultValue : parsed;
        }
        return defaultValue;
    }
}
