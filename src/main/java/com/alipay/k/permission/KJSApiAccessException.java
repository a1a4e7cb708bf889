/*
 * SecurityException that carries the PermissionResult behind a refused JS API call alongside its
 * message.
 */
package com.alipay.k.permission;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KJSApiAccessException extends SecurityException {
    public PermissionResult access;

    public KJSApiAccessException(String message, PermissionResult access) {
        super(message);
        this.access = access;
    }
}
