/*
 * Keeps one list of interceptors per type value in a concurrent map, fills it with the built-in JS
 * API and process interceptors when constructed, and returns the list for a type in the order it
 * was registered.
 */
package com.alipay.k.interceptor;

import com.alipay.k.KLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KInterceptorContainerImpl implements KInterceptorContainer {
    /**
     * Lists are created lazily on the first registration of each type.
     */
    private Map<Integer, List<KInterceptor>> dict = new ConcurrentHashMap<>();

    /**
     * The built-in interceptors register here, and within each type they stay in this order. The
     * permission check comes first, so a cached result is never served to a forbidden call.
     */
    public KInterceptorContainerImpl() {
        register(new JSApiPermissionInterceptor());
        register(new KJSApiCacheInterceptor());
        register(new JSApiMonitorInterceptor());

        register(new ProcessControlInterceptor());
    }

    @Override
    public void register(KInterceptor interceptor) {
        List<KInterceptor> interceptors = dict.get(interceptor.type());
        if (interceptors == null) {
            // Double-checked creation, so two threads registering the first interceptor of a type
            // share one list instead of one replacing the other's. The Vector then accepts
            // concurrent adds.
            synchronized (dict) {
                interceptors = dict.get(interceptor.type());

                if(interceptors == null) {
                    interceptors = new Vector<>();
                    dict.put(interceptor.type(), interceptors);
                }
            }
        }

        // No duplicate check: registering the same instance twice makes it run twice.
        interceptors.add(interceptor);

        KLogger.d("KInterceptorContainer", "register interceptor:" + interceptor.getClass());
    }

    @Override
    public <T extends KInterceptor> List<T> get(int type) {
        List<KInterceptor> list = dict.get(type);
        // Returns the stored list itself, not a copy. A type with no registrations, such as 5,
        // gets an immutable empty list.
        return (List<T>) (list == null ? Collections.emptyList() : list);
    }
}
