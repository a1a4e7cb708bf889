/*
 * Base for JS API interceptors. It reports type 0, so the container files every subclass under the
 * JS API list, and it supplies no-op hooks where beforeInvoke returns false. Subclasses override
 * only the side they need.
 */
package com.alipay.k.interceptor;

import com.alipay.k.jsapi.RawJSApi;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KJSApiInterceptor implements KInterceptor<RawJSApi.ApiRequest, RawJSApi.ApiResponse> {
    @Override
    public int type() {
        return TYPE_JSAPI;
    }

    @Override
    public boolean beforeInvoke(RawJSApi.ApiRequest request, RawJSApi.ApiResponse response) {
        return false;
    }

    @Override
    public void afterInvoke(RawJSApi.ApiRequest request, RawJSApi.ApiResponse response) {

    }
}
