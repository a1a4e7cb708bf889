/*
 * Mutable holder of the arguments for opening one page: its token, tag, URL, transparency flag,
 * start and scene parameter bundles, flags and type.
 */
package com.alipay.k.ui;

import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public final class KPageArgs {
    public long token;
    public String tag;
    public String url;
    public boolean transparent;
    public Bundle startParams;
    public Bundle sceneParams;
    public int flags;
    public String type;
}
