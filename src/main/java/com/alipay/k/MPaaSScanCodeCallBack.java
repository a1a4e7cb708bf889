/*
 * Plugs into the mPaaS scan flow: when a scan ends, the result comes through onScanFinish. The
 * wrapped callback's answer is returned as whether the scan was handled.
 */
package com.alipay.k;

import android.content.Context;

import com.alipay.android.phone.scancode.export.adapter.MPScanCallbackAdapter;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Hands the text of a code read by the mPaaS scanner to a KEnvironment.ScanCallback.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public class MPaaSScanCodeCallBack extends MPScanCallbackAdapter {
	/**
	 * The field must be non-null, because onScanFinish calls it without a check.
	 */
	private final KEnvironment.ScanCallback callback;

	public MPaaSScanCodeCallBack(KEnvironment.ScanCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onScanFinish(Context context, MPScanResult result, MPScanStarter starter) {
		// A missing result is logged and reported as not handled, so the callback is called only
		// when there is a result to pass on.
		if (result == null) {
			KLogger.e("MPaaSScanCodeCallBack", "scan finished without result");
			return false;
		}
		return callback.onScanResult(result.getText());
	}
}
