/*
 * Provides one shared cache, reached through getInstance, mapping a scope key to an inner map from
 * string keys to a JSONObject paired with a Long.
 */
package com.alipay.k.jsapi;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class JSApiCache {
    private static JSApiCache instance = new JSApiCache();
    public Map<String, Map<String, Pair<JSONObject, Long>>> cache;

    public static JSApiCache getInstance() {
        return instance;
    }

    public JSApiCache() {
        this.cache = new ConcurrentHashMap<String, Map<String, Pair<JSONObject, Long>>>();
        // The "global" scope exists from construction, so callers can read it without creating it;
        // its inner map is a plain HashMap, unlike the concurrent outer map.
        this.cache.put("global", new HashMap());
    }
}
