/*
 * Supplies the fallback KDelegate answers: no app-type verification, loading view shown, tracing
 * off, and null for both the process creator and the title view, which callers receive as-is.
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
public class KDefaultDelegate implements KDelegate {


	@Override
	public boolean verifyAppType() {
		return false;
	}

	@Override
	public boolean enableLoadingView() {
		return true;
	}

	@Override
	public boolean enableTrace() {
		return false;
	}

	@Override
	public MinpProcessCreator getProcessCreator() {
		return null;
	}

	@Override
	public KTitleView createTitleView(KApp app, Context context) {
		return null;
	}
}
