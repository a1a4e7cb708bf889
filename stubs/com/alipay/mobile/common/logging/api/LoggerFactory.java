// Stand-in for the mPaaS logging API's LoggerFactory (not on Maven Central): the trace logger writes
// to android.util.Log, and so do the monitor logger's business reports; the log context holds
// product version and user id set by the app.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class LoggerFactory {

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();
    private static final LogContext LOG_CONTEXT = new LogContext();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    private static final MonitorLogger MONITOR_LOGGER = new MonitorLogger();

    public static MonitorLogger getMonitorLogger() {
        return MONITOR_LOGGER;
    }

    /**
     * Business monitoring: mtBizReport writes the report to android.util.Log.
     */
    public static class MonitorLogger {
        /**
         * In this stub the report only becomes a warning line in logcat under the tag
         * MonitorLogger; the real monitor logger records it in its logs for upload to the log
         * server.
         */
        public void mtBizReport(String bizName, String subName, String failCode, java.util.Map<String, String> params) {
            Log.w("MonitorLogger", bizName + " " + subName + " " + failCode + " " + params);
        }
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }

    public static class TraceLogger {
        public void verbose(String tag, String msg) {
            Log.v(tag, String.valueOf(msg));
        }

        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void warn(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        public void warn(String tag, Throwable t) {
            Log.w(tag, t);
        }

        public void warn(String tag, String msg, Throwable t) {
            Log.w(tag, String.valueOf(msg), t);
        }

        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public void error(String tag, Throwable t) {
            Log.e(tag, "", t);
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public static class LogContext {
        private volatile String productVersion;
        private volatile String userId;
        private volatile String productId;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductVersion() {
            return productVersion;
        }

        public void setProductVersion(String productVersion) {
            this.productVersion = productVersion;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
