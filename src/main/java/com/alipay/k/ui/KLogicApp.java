/*
 * Declares the three navigation calls a mini program takes from its host: replace the current page
 * with a URL, open a new page, and go back one level.
 */
package com.alipay.k.ui;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-k")
public interface KLogicApp {

    /**
     * 重定向当前小程序到指定组件
     *
     * @param url
     */
    void redirectTo(String url);

    /**
     * 打开下一个页面
     *
     * @param url
     */
    void pushPage(String url);

    /**
     * 关闭当前页面回到上一级页面
     */
    void popPage();
}
