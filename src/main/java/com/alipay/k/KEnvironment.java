package com.alipay.k;

import android.content.Context;
import android.os.Build;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Facts about the device and process K runs in.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public final class KEnvironment {

	/**
	 * Receives the text of a scanned code; true when it was handled.
	 */
	public interface ScanCallback {
		boolean onScanResult(String info);
	}

	public static boolean isDebug() {
		return KConst.isDebugMode();
	}

	/**
	 * Translucent status bars, which a page can draw under, exist from KitKat on.
	 */
	public static boolean supportsImmersiveStatusBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * Runs the task on a background thread.
	 */
	public static void execute(Runnable runnable) {
		CodecacheUtil.execute(runnable);
	}
}
