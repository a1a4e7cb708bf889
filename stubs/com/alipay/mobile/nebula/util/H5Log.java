// Stand-in for the mini-program container's com.alipay.mobile.nebula.util.H5Log (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 logger
package com.alipay.mobile.nebula.util;

import android.util.Log;

/** H5 container logging. */
public class H5Log {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }
}
