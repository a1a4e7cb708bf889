/*
 * Callback interface the controller uses to report its lifecycle: creation with its host,
 * readiness to launch, loading requests with a reason, and errors.
 */
package com.alipay.k.controller;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 事件
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public interface ControllerListener {
    /*队列建立好后触发*/

    void onControllerCreated(ContextHost host);

    /*可以启动时触发*/

    void onLaunch();

    /*可以自行实现加载UI*/

    void onLoading(String reason);

    void onError(String ret);


}
