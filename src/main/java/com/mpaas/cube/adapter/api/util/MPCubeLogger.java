/*
 * Static helpers that pass a tag with a message, a throwable or both to LoggerFactory's trace
 * logger at debug, warn or error level, keeping no state of their own.
 */
package com.mpaas.cube.adapter.api.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Log calls of the cube adapter, written to the mPaaS trace logger.
 */
public class MPCubeLogger {
    public static void d(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        LoggerFactory.getTraceLogger().warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        LoggerFactory.getTraceLogger().error(tag, t);
    }

    /**
     * One call carries both the message and the throwable to the error level.
     */
    public static void e(String tag, String msg, Throwable t) {
        LoggerFactory.getTraceLogger().error(tag, msg, t);
    }
}
