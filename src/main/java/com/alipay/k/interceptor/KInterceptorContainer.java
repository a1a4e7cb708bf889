/*
 * Registry of interceptors grouped by their type value: callers register hooks, then fetch the
 * list for one type.
 */
package com.alipay.k.interceptor;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface KInterceptorContainer {
    <T extends KInterceptor> List<T> get(int type);
    void register(KInterceptor interceptor);
}
