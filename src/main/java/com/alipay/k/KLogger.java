/*
 * Every static call (d, i, w, e) goes to the one KLogger in the logger field, so a subclass passed
 * to set() takes over later calls from any thread. The overloads without a tag log under the tag
 * K.
 */
package com.alipay.k;

import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * K's logging front. Logs through android.util.Log until KInit sets the host's logger.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k",
	ExportJarName = "unknown",
	Level = "product",
	Product = ":android-phone-wallet-k")
public abstract class KLogger {
	private static final String TAG = "K";

	/**
	 * The field is volatile, so a logger set on one thread is seen by callers on other threads
	 * without locking.
	 */
	private static volatile KLogger logger = new KLogger() {
		@Override
		protected void debug(String tag, String message) {
			Log.d(tag, message);
		}

		@Override
		protected void info(String tag, String message) {
			Log.i(tag, message);
		}

		@Override
		protected void warn(String tag, String message, Throwable throwable) {
			Log.w(tag, message, throwable);
		}

		@Override
		protected void error(String tag, String message, Throwable throwable) {
			Log.e(tag, message, throwable);
		}
	};

	public static void set(KLogger kLogger) {
		// A null argument is ignored, so the field is never null and the static methods can always
		// call through it.
		if (kLogger != null) {
			logger = kLogger;
		}
	}

	public static void d(String tag, String message) {
		logger.debug(tag, message);
	}

	public static void i(String message) {
		logger.info(TAG, message);
	}

	public static void i(String tag, String message) {
		logger.info(tag, message);
	}

	/**
	 * The warn level has only this form: it always logs under K and passes no throwable.
	 */
	public static void w(String message) {
		logger.warn(TAG, message, null);
	}

	public static void e(String message) {
		logger.error(TAG, message, null);
	}

	public static void e(String tag, String message) {
		logger.error(tag, message, null);
	}

	public static void e(String message, Throwable throwable) {
		logger.error(TAG, message, throwable);
	}

	public static void e(String tag, String message, Throwable throwable) {
		logger.error(tag, message, throwable);
	}

	protected abstract void debug(String tag, String message);

	protected abstract void info(String tag, String message);

	protected abstract void warn(String tag, String message, Throwable throwable);

	protected abstract void error(String tag, String message, Throwable throwable);
}
