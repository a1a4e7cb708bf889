/*
 * A page's renderer: the app id and user agent it renders with, its root View and its hosting
 * Activity.
 */
package com.alipay.k;

import android.app.Activity;
import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The view that draws a page.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public interface KRender {
	String getAppId();

	String getUserAgent();

	View getView();

	Activity getActivity();
}
