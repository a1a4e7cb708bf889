package com.dalvebex.cube.antcrystal.handler;

import android.content.Context;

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
     * Levels outside 2..7 are dropped without output.
     */
    public void log(Context context, int level, String tag, String message, Throwable e) {
        // levels follow android.util.Log priorities (2 = VERBOSE .. 7 = ASSERT)
        switch (level) {
            case 2:
                LogCatLog.v(tag, message);
                break;
            case 3:
                LogCatLog.d(tag, message);
                break;
            case 4:
                LogCatLog.i(tag, message);
                break;
            case 5:
                LogCatLog.w(tag, message);
                break;
            case 6:
                if (e == null) {
                    LogCatLog.e(tag, message);
                } else {
                    LogCatLog.e(tag, message, e);
                }
                break;
            case 7:
                // ASSERT is written as an error and ignores any throwable passed in.
                LogCatLog.e(tag, message);
                break;
        }
    }

    public void jsLog(Context context, String msg) {
        // only for js log
        LogCatLog.i("cb_JsLog", msg);
    }

}
