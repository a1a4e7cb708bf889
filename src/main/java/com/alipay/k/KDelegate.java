/*
 * Hooks the host supplies to adjust mini app startup: app-type checks, loading page, tracing,
 * process creator and title view. DEFAULT is one shared KDefaultDelegate instance, which K uses as
 * its initial delegate.
 */
package com.alipay.k;

import android.content.Context;

import com.alipay.k.controller.MinpProcessCreator;
import com.alipay.k.ui.KTitleView;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public interface KDelegate {

	/**
	 * 针对小程序类型做校验
	 *
	 * @return true 可以校验 false 不校验
	 */
	boolean verifyAppType();



	/**
	 * 小程序启动加载之前是否展示 loading 页
	 */
	boolean enableLoadingView();

	/**
	 * 是否需要埋点
	 */
	boolean enableTrace();

	/**
	 * 获取指定的 miniapp process
	 */
	MinpProcessCreator getProcessCreator();

	KTitleView createTitleView(KApp app, Context context);

	KDelegate DEFAULT = new KDefaultDelegate();
}
