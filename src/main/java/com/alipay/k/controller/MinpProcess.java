package com.alipay.k.controller;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 初始化流程
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface MinpProcess<T extends ContextHost> {

    /**
     * 本地流程
     */
    int TYPE_LOCAL = 0;

    /**
     * 远程流程
     */
    int TYPE_REMOTE = 1;

    /**
     * 离线流程
     */
    int TYPE_OFFLINE = 2;

    /**
     * 启动流程
     */
    int TYPE_LAUNCH = 3;

    /**
     * 获取流程类型
     * @return 流程类型
     */
    int getType();

    /**
     * 执行
     * @param host 宿主
     */
    void execute(T host);

    /**
     * 所有类型
     */
    List<Integer> ALL = Arrays.asList(TYPE_LOCAL, TYPE_REMOTE, TYPE_OFFLINE, TYPE_LAUNCH);
}
