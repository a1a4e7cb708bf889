/*
 * Routes engine log calls to the LoggerFactory trace logger, mapping each Android log level to the
 * matching logger method, through one instance created when the class loads.
 */
package com.alipay.mobile.antcube.handler;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.dalvebex.cube.platform.handler.ICKLogHandler;

public class CKLogHandler implements ICKLogHandler {

    /**
     * 单实例
     */
    private static CKLogHandler sInstance = new CKLogHandler();

    private CKLogHandler() {

    }

    /**
     * 获取单实例
     */
    public synchronized static CKLogHandler getInstance() {
        // The instance already exists at class load, so synchronized only serializes this read.
        return sInstance;
    }


    @Override
    public void log(Context context, int logLevel, String tag, String message, Throwable ex) {
        // ASSERT maps to error without the throwable, and ERROR passes the throwable only when one
        // is given. The throwable is dropped at lower levels, and unknown levels log nothing.
        switch (logLevel) {
            case Log.VERBOSE: {
                LoggerFactory.getTraceLogger().verbose(tag, message);
            }
            break;
            case Log.DEBUG: {
                LoggerFactory.getTraceLogger().debug(tag, message);
            }
            break;
            case Log.INFO: {
                LoggerFactory.getTraceLogger().info(tag, message);
            }
            break;
            case Log.WARN: {
                LoggerFactory.getTraceLogger().warn(tag, message);
            }
            break;
            case Log.ERROR: {
                if(ex == null) {
                    LoggerFactory.getTraceLogger().error(tag, message);
                } else {
                    LoggerFactory.getTraceLogger().error(tag, message, ex);
                }
            }
            break;
            case Log.ASSERT: {
                LoggerFactory.getTraceLogger().error(tag, message);
            }
            break;
            default: {

            }
            break;
        }
    }

    @Override
    public void jsLog(Context context, String message) {
        // Script logs all go out at info level under the fixed tag cb_JsLog, and the context is
        // ignored.
        LoggerFactory.getTraceLogger().info("cb_JsLog", message);
    }
}
