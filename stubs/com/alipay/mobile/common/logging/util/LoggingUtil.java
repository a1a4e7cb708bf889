// Stand-in for the mPaaS logging LoggingUtil (not on Maven Central): loadLibrary answers whether
// System.loadLibrary succeeded.
package com.alipay.mobile.common.logging.util;

import android.content.Context;

public class LoggingUtil {
    public static boolean loadLibrary(Context context, String libraryName) {
        try {
            System.loadLibrary(libraryName);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
