/*
 * Supplies the KPageListener that the activity controllers show, hide and feed results to as the
 * loading page.
 */
package com.alipay.k.controller;

import com.alipay.k.ui.KPageListener;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface LoadingHost {
    KPageListener getLoadingView();
}
