// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.RVLogger (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the logger
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

/** Logging to android.util.Log. */
public class RVLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
