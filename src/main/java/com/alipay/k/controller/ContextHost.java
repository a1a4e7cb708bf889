/*
 * Gives a controller the host's mini-app context and a way to close the host.
 */
package com.alipay.k.controller;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface ContextHost<T extends MinpContext> {
    T getContext();
    void finish();
}
