/*
 * Asks the permission service whether a JS API request may run, using the filter carried by the
 * request. Any answer other than PASS aborts the call by throwing.
 */
package com.alipay.k.interceptor;

import com.alipay.k.K;
import com.alipay.k.jsapi.JSApiRequest;
import com.alipay.k.jsapi.RawJSApi;
import com.alipay.k.permission.KJSApiAccessException;
import com.alipay.k.permission.PermissionResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Objects;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class JSApiPermissionInterceptor extends KJSApiInterceptor {
    @Override
    public final boolean beforeInvoke(RawJSApi.ApiRequest request, RawJSApi.ApiResponse response) {
        // Assumes every request that reaches this interceptor is a JSApiRequest; any other type
        // fails the cast.
        RawJSApi.JsApiFilter filter = ((JSApiRequest) request).callback;

        // A null answer from the check throws here instead of being treated as a pass.
        PermissionResult result = Objects.requireNonNull(K.permission().check(request, filter));
        if (result != PermissionResult.PASS) {
            throw new KJSApiAccessException("KJSApiPermissionInterceptor check jsapi " + request.getName() + " permission fail," + result.detail, result);
        }

        // Reached only after a pass, so this interceptor never reports the call as handled.
        return false;
    }
}
