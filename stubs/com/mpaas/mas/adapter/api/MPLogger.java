// Stand-in for mPaaS MAS's MPLogger (not on Maven Central): log and behaviour-event calls written to
// the trace log (android.util.Log).
package com.mpaas.mas.adapter.api;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

public class MPLogger {
    public static void debug(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LoggerFactory.getTraceLogger().warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        LoggerFactory.getTraceLogger().error(tag, t);
    }

    public static void setUserId(String userId) {
        LoggerFactory.getLogContext().setUserId(userId);
    }

    /**
     * The mPaaS library's event() records a custom behaviour event for analytics, but this stub
     * only writes the event id, business type and params as one info line to the trace log.
     */
    public static void event(String eventId, String bizType, Map<String, String> params) {
        LoggerFactory.getTraceLogger().info("MPLogger", "event " + eventId + " " + bizType + " " + params);
    }
}
