/*
 * Two fixed verdicts, PASS and REJECT, compared by identity; the private constructor prevents any
 * other instance.
 */
package com.alipay.k.permission;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class PermissionResult {
    public final static PermissionResult PASS = new PermissionResult();

    public final static PermissionResult REJECT = new PermissionResult();

    /**
     * Defaults are false and null; since PASS and REJECT are shared, a value set here applies to
     * every holder of that constant.
     */
    public boolean intercepted = false;
    public String message = null;
    public String detail = null;
    public String signature = null;

    private PermissionResult(){

    }
}
