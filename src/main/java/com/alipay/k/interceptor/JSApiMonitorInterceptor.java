/*
 * Measures how long each JS API call takes: beforeInvoke records the current time for the request,
 * and afterInvoke takes that time back out and logs the elapsed milliseconds, so both hooks must
 * see the same request object, in that order.
 */
package com.alipay.k.interceptor;

import com.alipay.k.KLogger;
import com.alipay.k.jsapi.RawJSApi;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class JSApiMonitorInterceptor extends KJSApiInterceptor {
    /**
     * Keyed by the request instance through its equals and hashCode. An entry stays here until
     * afterInvoke removes it.
     */
    private Map<RawJSApi.ApiRequest, Long> startTimes = new ConcurrentHashMap<>();

    @Override
    public final boolean beforeInvoke(RawJSApi.ApiRequest request, RawJSApi.ApiResponse response) {
        startTimes.put(request, System.currentTimeMillis());

        return false;
    }

    @Override
    public final void afterInvoke(RawJSApi.ApiRequest request, RawJSApi.ApiResponse response) {
        Long start = startTimes.remove(request);
        KLogger.d("JSApiMonitorInterceptor", request.getName() + " invoke use:" + (System.currentTimeMillis() - start));
    }
}
