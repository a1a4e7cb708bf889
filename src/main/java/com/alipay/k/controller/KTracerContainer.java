/*
 * Keeps a static, thread-safe map from a long token to its KTracer. getNonNull returns
 * KTracer.NULL when a token has no entry, so callers such as MinpActivityController can call stub
 * on the result directly; remove returns the dropped tracer or null.
 */
package com.alipay.k.controller;

import com.alipay.k.tracer.KTracer;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * KTracer容器
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KTracerContainer {

    /**
     * token 到 KTracer 的映射
     */
    private static Map<Long, KTracer> dict = new ConcurrentHashMap<>();

    public static KTracer getNonNull(long key) {
        KTracer tracer = dict.get(key);
        if (tracer == null) {
            tracer = KTracer.NULL;
        }
        return tracer;
    }

    /**
     * A null tracer throws NullPointerException, because ConcurrentHashMap rejects null values;
     * setting a key again replaces its tracer.
     */
    static void set(long key, KTracer tracer) {
        dict.put(key, tracer);
    }

    public static KTracer remove(long key) {
        return dict.remove(key);
    }
}
