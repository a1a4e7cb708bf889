/*
 * Permission checker that returns PASS for every request to every API name.
 */
package com.alipay.k.permission;

import com.alipay.k.jsapi.RawJSApi;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Collections;
import java.util.Set;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class AllowAllChecker implements KPermissionChecker {
    public final PermissionResult check(RawJSApi.ApiRequest req, RawJSApi.JsApiFilter cb) {
        return PermissionResult.PASS;
    }

    /**
     * The single "*" entry makes the container place this checker in its group consulted for all
     * APIs.
     */
    public final Set<String> apiFilter() {
        return Collections.singleton("*");
    }
}
