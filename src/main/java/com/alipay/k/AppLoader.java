package com.alipay.k;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Creates and finds running mini programs through the container that KInit plugs in as appManager.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public abstract class AppLoader {
	public static AppLoader appManager;

	public static KApp findStartedApp(long token) {
		return appManager.getAppByToken(token);
	}

	public static KApp createApp(String url, Bundle startParams, Bundle sceneParams) {
		return loadApp(url, startParams, sceneParams);
	}

	/**
	 * The UI preloads the app while the page opens, and the page asks again when it is created: the
	 * second call for the same launch token gets the app the first one started.
	 */
	public static synchronized KApp loadApp(String appId, Bundle startParams, Bundle sceneParams) {
		KApp app = sceneParams == null ? null : appManager.getAppByToken(sceneParams.getLong(KConst.EXTRA_TOKEN, -1L));
		if (app == null) {
			app = appManager.startApp(appId, startParams, sceneParams);
		}
		return app;
	}

	public static void attach(KApp app, FragmentActivity activity, int viewId, int tabBarViewId, boolean transparent) {
		appManager.bindPageContext(app, activity, viewId, tabBarViewId, transparent);
	}

	public abstract KApp getAppByToken(long token);

	public abstract KApp startApp(String appId, Bundle startParams, Bundle sceneParams);

	public abstract void bindPageContext(KApp app, FragmentActivity activity, int viewId, int tabBarViewId, boolean transparent);
}
