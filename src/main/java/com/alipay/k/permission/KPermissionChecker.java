package com.alipay.k.permission;

import com.alipay.k.jsapi.RawJSApi;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Set;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface KPermissionChecker {
    // PermissionResult.PASS lets the call through
    PermissionResult check(RawJSApi.ApiRequest request, RawJSApi.JsApiFilter callback);
    // api names this checker applies to; "*" means all
    Set<String> apiFilter();
}
