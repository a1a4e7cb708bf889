// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.JSONUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the JSON helpers
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Null-safe reads of fastjson objects. */
public class JSONUtils {
    public static JSONObject getJSONObject(JSONObject o, String key, JSONObject def) {
        if (o == null) {
            return def;
        }
        Object v = o.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            JSONObject parsed = parseObject((String) v);
            return parsed != null ? parsed : def;
        }
        return def;
    }

    public static JSONArray getJSONArray(JSONObject o, String key, JSONArray def) {
        if (o == null) {
            return def;
        }
        Object v = o.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            try {
                return JSON.parseArray((String) v);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public static String getString(JSONObject o, String key) {
        return getString(o, key, null);
    }

    public static String getString(JSONObject o, String key, String def) {
        if (o == null || !o.containsKey(key) || o.get(key) == null) {
            return def;
        }
        return o.getString(key);
    }

    public static int getInt(JSONObject o, String key) {
        return getInt(o, key, 0);
    }

    public static int getInt(JSONObject o, String key, int def) {
        if (o == null || o.get(key) == null) {
            return def;
        }
        try {
            return o.getIntValue(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isJSONString(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim();
        if (!(t.startsWith("{") && t.endsWith("}")) && !(t.startsWith("[") && t.endsWith("]"))) {
            return false;
        }
        try {
            JSON.parse(t);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static List<String> toStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> out = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }
}
