/*
 * Lets an object hand out the K page wrapper and the K app wrapper it belongs to.
 */
package com.alipay.kapp.wrapper;

import com.alipay.k.vo.KAppVo;
import com.alipay.k.vo.KPageVo;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public interface KPageAppHolder {
    KPageVo getPageVo();

    KAppVo getAppVo();
}
