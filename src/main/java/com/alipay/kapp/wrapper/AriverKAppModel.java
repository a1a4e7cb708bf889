/*
 * KAppModel subclass that also keeps a direct reference to the Ariver AppModel; transient keeps
 * that reference out of Java serialization.
 */
package com.alipay.kapp.wrapper;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public class AriverKAppModel extends KAppModel {
    /**
     * 直接引用ariver的 AppModel 对象
     */
    public transient AppModel ariverAppModel;

    /**
     * The constructor is package-private, so only code in this package can create one.
     */
    AriverKAppModel() {
    }
}
