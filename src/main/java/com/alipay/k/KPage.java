/*
 * One page of a running mini program: it reaches its app, the bundles it was started with, the
 * render that draws it, and its url.
 */
package com.alipay.k;

import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * One page of a mini program.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public interface KPage extends KNode {
	KApp getApp();

	Bundle getStartParams();

	Bundle getSceneParams();

	KRender getRender();

	String getUrl();
}
