/*
 * Sends log calls at four levels to the registered log handler, or to the platform log when no
 * handler is set. The single-argument overloads use the prefix as their tag, and only the error
 * overloads carry a throwable.
 */
package com.alipay.wasm.util;

import android.util.Log;

import com.alipay.wasm.handler.IWSLogHandler;
import com.alipay.wasm.handler.WSHandlerManager;

public class WasmLogUtil {
    private static final String PREFIX_TAG = "ws_";

    private static IWSLogHandler getLogHandler() {
        return WSHandlerManager.getInstance().getLogHandler();
    }

    public static void d(String msg) {
        log(Log.DEBUG, PREFIX_TAG, msg);
    }
    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        i(PREFIX_TAG, msg);
    }
    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        w(PREFIX_TAG, msg);
    }
    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        e(PREFIX_TAG, msg, null);
    }
    public static void e(String msg, Throwable tr) {
        e(PREFIX_TAG, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }
    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    private static void log(int priority, String tag, String msg) {
        log(priority, tag, msg,null);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // A null message is dropped at every level, even when a throwable comes with it.
        if (msg == null) {
            return;
        }

        if (getLogHandler() != null) {
            // The prefix is added only on the handler path. For example, d(msg) reaches the
            // handler with tag ws_ws_ but reaches the platform log with ws_.
            String prefixTag = PREFIX_TAG + tag;
            getLogHandler().log(priority, prefixTag, msg, tr);
        } else {
            if (tr == null) {
                Log.println(priority, tag, msg);
            } else {
                // A throwable always goes out at error level, and since only the e overloads pass
                // one, this matches their priority.
                Log.e(tag, msg, tr);
            }
        }
    }
}
