package com.dalvebex.cube.platform.handler;

import android.content.Context;

/**
 * Log output; levels follow android.util.Log (2 verbose .. 7 assert).
 */
public interface ICKLogHandler {

    void log(Context context, int logLevel, String tag, String message, Throwable ex);

    void jsLog(Context context, String message);
}
