/*
 * Exposes one mini app instance: its type, version, resource context, launch bundles, token, app
 * id and active page, plus start, resume and pause lifecycle calls, on top of KNode and KLogicApp.
 */
package com.alipay.k;

import android.content.Context;
import android.os.Bundle;

import com.alipay.k.ui.KLogicApp;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * MiniApp
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public interface KApp extends KNode, KLogicApp {

	/**
	 * 当前小程序类型
	 *
	 */
	String getType();

	/**
	 * 当前小程序版本
	 */
	String getVersion();

	/**
	 * 小程序资源context
	 * @return context
	 */
	Context getContext();


	Bundle getStartParams();

	Bundle getSceneParams();

	long getToken();

	String getTinyAppId();

	KPage getActivePage();

	void start();

    void resume();

    void pause();



}
