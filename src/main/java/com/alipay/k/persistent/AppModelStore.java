/*
 * Storage contract for KAppModel records: look one up by app id, version and authority, save one
 * reporting success as a boolean, and read or write a long time kept per model.
 */
package com.alipay.k.persistent;

import com.alipay.k.persistent.model.KAppModel;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface AppModelStore {
    KAppModel queryApp(String appId, String version, String authority);

    long getTime(KAppModel model);

    void setTime(KAppModel model, long time);

    boolean save(KAppModel model);
}
