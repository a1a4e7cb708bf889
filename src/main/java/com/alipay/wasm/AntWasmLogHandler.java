/*
 * Forwards runtime log lines to LogCatLog by Android priority and drops any priority outside
 * VERBOSE to ASSERT.
 */
package com.alipay.wasm;

import android.util.Log;

import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.wasm.handler.IWSLogHandler;

/**
 * 日志输出
 *
 */
public class AntWasmLogHandler implements IWSLogHandler {
    @Override
    public void log(int priority, String tag, String message, Throwable tr) {
        switch (priority) {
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
            // The throwable is passed on only at ERROR; at every other level it is dropped.
            case Log.ERROR:
                if (tr == null) {
                    LogCatLog.e(tag, message);
                } else {
                    LogCatLog.e(tag, message, tr);
                }
                break;
            // ASSERT has no LogCatLog level of its own, so it is logged as an error and any
            // throwable is ignored.
            case Log.ASSERT:
                LogCatLog.e(tag, message);
                break;
            default:
                break;
        }
    }
}
