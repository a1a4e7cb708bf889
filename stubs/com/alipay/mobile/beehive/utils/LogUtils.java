// Stand-in for the mPaaS beehive LogUtils (not on Maven Central): logging to android.util.Log.
package com.alipay.mobile.beehive.utils;

import android.util.Log;

/** Logging: a = error with throwable, b = info, d = debug, e = warning. */
public class LogUtils {
    public static void a(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
