package com.pelrofen.sdk.utils;

import android.util.Log;

/**
 * SDK logging: the arguments are joined with ", " and written at debug level under one tag; a
 * Throwable among them is written with its stack trace.
 */
public class LogUtils {
    private static final String TAG = "BCRSDK";

    public static void log(Object... args) {
        StringBuilder sb = new StringBuilder();
        Throwable tr = null;
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    tr = (Throwable) arg;
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(arg);
            }
        }
        Log.d(TAG, sb.toString(), tr);
    }
}
