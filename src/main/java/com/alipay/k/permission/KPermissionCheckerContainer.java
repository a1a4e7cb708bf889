/*
 * Contract for a registry of permission checkers: register adds a checker, and check returns the
 * combined verdict for one request and its callback filter.
 */
package com.alipay.k.permission;

import com.alipay.k.jsapi.RawJSApi;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface KPermissionCheckerContainer {
    void register(KPermissionChecker checker);
    PermissionResult check(RawJSApi.ApiRequest request, RawJSApi.JsApiFilter callback);
}
