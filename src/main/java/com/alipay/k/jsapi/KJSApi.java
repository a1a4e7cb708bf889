package com.alipay.k.jsapi;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * JSAPI超类
 * 用户自定义的JSAPI必须实现这个接口，或者实现其子类。
 *
 * 方法执行的线程类型为{@link ApiExecutor}所支持的线程类型
 * 组件会控制doRequest执行的线程，与调用、回调的线程不一定是同一个线程，请留意。
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public interface KJSApi {
    /**
     * called when app/widget create
     */
    void onCreate();

    /**
     * called when app/widget destroy
     */
    void onDestroy();
}
