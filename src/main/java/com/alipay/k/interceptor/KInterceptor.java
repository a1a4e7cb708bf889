package com.alipay.k.interceptor;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface KInterceptor<I, O> {
    /**
     * type() returns one of these values, and the container groups interceptors by it.
     */
    int TYPE_JSAPI = 0;
    int TYPE_PROCESS = 1;

    public int type();
    public boolean beforeInvoke(I item, O out);
    public void afterInvoke(I item, O out);
}
