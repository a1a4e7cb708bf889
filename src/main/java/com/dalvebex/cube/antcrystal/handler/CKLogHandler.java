/*
 * Routes engine log calls to LogCatLog by priority level, and jsLog writes JavaScript messages
 * under one fixed tag at info level.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.common.logging.LogCatLog;
import com.dalvebex.cube.platform.handler.ICKLogHandler;

public class CKLogHandler implements ICKLogHandler {

    private static CKLogHandler sInstance = new CKLogHandler();

    private CKLogHandler() {
    }

    public static synchronized CKLogHandler getInstance() {
        return sInstance;
    }

    /**
     * Context is not used, and the throwable is passed on only at ERROR, not even at ASSERT. A
     * level outside 2 to 7 matches no case and is dropped silently.
     */
    public void log(Context context, int level, String tag, String message, Throwable e) {
        // levels follow android.util.Log priorities (2 = VERBOSE .. 7 = ASSERT)
        switch (level) {
            case Log.VERBOSE:
                LogCatLog.v(tag, message);
                break;
            case Log.DEBUG:
                LogCatLog.d(tag, message);
                break;
            case Log.INFO:
                LogCatLog.i(tag, message);
                break;
            case Log.WARN:
                LogCatLog.w(tag, message);
                break;
            case Log.ERROR:
                if (e == null) {
                    LogCatLog.e(tag, message);
                } else {
                    LogCatLog.e(tag, message, e);
                }
                break;
            case Log.ASSERT:
                LogCatLog.e(tag, message);
                break;
        }
    }

    public void jsLog(Context context, String msg) {
        // only for js log
        LogCatLog.i("cb_JsLog", msg);
    }

}
