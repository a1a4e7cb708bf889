/*
 * Caches JS API results for as long as the request's filter allows. afterInvoke stores a non-null
 * result under the API name, in a bucket chosen by the API's scope: one app, one page or global.
 * beforeInvoke answers a later call from that bucket while the entry is no older than the filter's
 * timeout. The buckets live in the shared JSApiCache singleton, so all instances see the same
 * entries. A timeout of zero or less turns caching off in both directions.
 */
package com.alipay.k.interceptor;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.alipay.k.KApp;
import com.alipay.k.KLogger;
import com.alipay.k.KPage;
import com.alipay.k.jsapi.JSApiCache;
import com.alipay.k.jsapi.JSApiRequest;
import com.alipay.k.jsapi.JSApiResponse;
import com.alipay.k.jsapi.KJSApiDescription;
import com.alipay.k.jsapi.RawJSApi;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KJSApiCacheInterceptor extends KJSApiInterceptor {
    @Override
    public boolean beforeInvoke(RawJSApi.ApiRequest item, RawJSApi.ApiResponse out) {
        JSApiRequest request = (JSApiRequest) item;
        RawJSApi.JsApiFilter filter = request.callback;
        KJSApiDescription description = request.description;

        JSApiCache cache = JSApiCache.getInstance();

        KApp app = request.app;
        KPage page = request.page;

        JSONObject result = null;
        // Example: an entry stored at 1000 ms with a timeout of 5000 is served when read at 6000,
        // because an age of 5000 is not greater than the timeout. At 7000 it has expired and is
        // removed.
        if(filter.timeout > 0) {
            // cache key by scope: 1 = app, 2 = page, else global
            String key;
            switch (description.scope) {
                case KJSApiDescription.SCOPE_APP:
                    key = "a_" + app.getId();
                    break;
                case KJSApiDescription.SCOPE_PAGE:
                    key = "p_" + page.getId();
                    break;
                default:
                    key = "global";
                    break;
            }

            // Read without locking. A bucket that does not exist yet just means there is no cached
            // result.
            Map<String, Pair<JSONObject, Long>> map = cache.cache.get(key);
            if (map != null) {
                Pair<JSONObject, Long> pair = map.get(filter.name);
                if (pair != null) {
                    if (System.currentTimeMillis() - pair.second > filter.timeout) {
                        KLogger.d("KJSApiResultCache", "expired api:" + filter.name + " from " + key);
                        map.remove(filter.name);
                    } else {
                        result = pair.first;
                    }
                }
            }
        }

        if(result != null) {
            KLogger.d("KJSApiCacheInterceptor", "api " + filter.name + " use cached result!");
            // Answers the response from the cache and returns true to report the call as handled.
            // Returning false means nothing was answered here.
            out.onSuccess(result);

            return true;
        }
        return false;
    }

    @Override
    public void afterInvoke(RawJSApi.ApiRequest item, RawJSApi.ApiResponse out) {
        JSApiRequest request = (JSApiRequest) item;
        JSApiResponse response = (JSApiResponse) out;

        RawJSApi.JsApiFilter filter = request.callback;
        KJSApiDescription description = request.description;

        JSApiCache cache = JSApiCache.getInstance();

        JSONObject result = response.result;
        KApp app = request.app;
        KPage page = request.page;

        boolean put = false;
        // A null result is never stored, so it leaves any earlier entry for this API in place.
        if(filter.timeout > 0 && result != null) {
            String key;
            switch (description.scope) {
                case KJSApiDescription.SCOPE_APP:
                    key = "a_" + app.getId();
                    break;
                case KJSApiDescription.SCOPE_PAGE:
                    key = "p_" + page.getId();
                    break;
                default:
                    key = "global";
                    break;
            }

            Map<String, Pair<JSONObject, Long>> map;
            // Locked on the outer map so that two concurrent first puts for the same key end up
            // sharing one bucket.
            synchronized (cache.cache) {
                map = cache.cache.get(key);
                if (map == null) {
                    cache.cache.put(key, (map = new ConcurrentHashMap<>()));
                }
            }

            // The time taken here is what beforeInvoke's age check compares against. A new put
            // replaces the earlier entry and restarts its age.
            Pair<JSONObject, Long> pair = new Pair<>(result, System.currentTimeMillis());
            map.put(filter.name, pair);

            put = true;
        }
        if (put) {
            KLogger.d("KJSApiCacheInterceptor", "put api:" + filter.name + " into cache");
        }
    }
}
