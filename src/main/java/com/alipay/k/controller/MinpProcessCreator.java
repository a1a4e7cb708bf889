package com.alipay.k.controller;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

/**
 * 流程创建
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface MinpProcessCreator {

    /**
     * 流程创建
     * @param type 流程类型
     * @return 造流程
     */
    List<MinpProcess> create(int type);
}
