/*
 * Logging front end for the SDK: each level method checks a CKEnvironment flag, then hands the
 * message to a registered ICKLogHandler with the tag prefixed by [AntCube], or writes to Android's
 * Log when no handler exists. Debug and verbose need isShowDebugLog, info and warn need
 * isShowInfoLog, and error and wtf need isShowErrorLog. Helper methods build structured failure
 * lines, and debugOnline is switched on by a config value.
 */
package com.dalvebex.cube.platform.util;

import android.util.Log;

import com.dalvebex.cube.platform.api.CKEnvironment;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKLogHandler;

/**
 * Cube日志工具类
 */
public class CKLogUtil {

    /**
     * Stays -1 until debugOnline first reads ck_debug_online; afterwards it holds that int.
     */
    private static int sDebugOnline = -1;
    private static final String PERFORMANCE_TAG = "perf";
    public static final String PTAG_CORE = "CORE:";            // Cube引擎日志;
    public static final String PTAG_BRIDGE = "BRIDGE:";        // Bridge日志;
    public static final String PTAG_PM = "PLATFORM:";          // 平台层日志;
    public static final String SDK_INIT_TAG = "init";
    private static final String CUBE_TAG = "[AntCube]";
    private static ICKLogHandler getLogHandler() {
        return CKHandlerManager.getInstance().getLogHandler();
    }

    public static void jsLog(String msg) {
        if (getLogHandler() != null) {
            getLogHandler().jsLog(ContextHolder.getApplicationContext(), msg);
        }
    }

    /**
     * Builds one info line, for example "[F] tag:T,sceneId:S,title:X,reason".
     */
    public static void fi(String sceneId, String tag, String title, String reason) {
        i("[F] tag:" + tag + ",sceneId:" + sceneId + ",title:" + title + "," + reason);
    }

    /**
     * ue, ne and ce differ only in the prefix letter: ue(s, 5, r, m) logs errorCode U5, ne gives
     * N5 and ce gives C5.
     */
    public static void ue(String sceneId, int errorCode, String reason, String errorMsg) {
        fe(sceneId, "U" + errorCode, reason, errorMsg);
    }

    public static void ne(String sceneId, int errorCode, String reason, String errorMsg) {
        fe(sceneId, "N" + errorCode, reason, errorMsg);
    }

    public static void ce(String sceneId, int errorCode, String reason, String errorMsg) {
        fe(sceneId, "C" + errorCode, reason, errorMsg);
    }


    private static void fe(String sceneId, String errorCode, String reason, String errorMsg) {
        e("[F] sceneId:" + sceneId + "errorCode:" + errorCode + ",reason:" + reason + "," + errorMsg);
    }

    /**
     * Reads ck_debug_online once. Only the value 1 passes messages on to info logging, which still
     * also needs isShowInfoLog.
     */
    public static void debugOnline(String tag, String msg) {
        if (sDebugOnline == -1) {
            sDebugOnline = CKConfigUtil.getSingleIntConfig("ck_debug_online", 0);
        }

        if (sDebugOnline == 1) {
            i(tag, msg);
        }
    }

    /**
     * Performance messages go out at debug level under the tag perf.
     */
    public static void p(String msg) {
        d(PERFORMANCE_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (CKEnvironment.isShowDebugLog) {
            log(Log.VERBOSE, tag, msg);
        }
    }

    /**
     * The one-argument overloads log with an empty tag.
     */
    public static void d(String msg) {
        if (CKEnvironment.isShowDebugLog) {
            d("", msg);
        }
    }

    public static void d(String tag, String msg) {
        if (CKEnvironment.isShowDebugLog) {
            log(Log.DEBUG, tag, msg);
        }
    }

    public static void i(String msg) {
        if (CKEnvironment.isShowInfoLog) {
            i("", msg);
        }
    }

    public static void i(String tag, String msg) {
        if (CKEnvironment.isShowInfoLog) {
            log(Log.INFO, tag, msg);
        }
    }

    public static void w(String msg) {
        if (CKEnvironment.isShowInfoLog) {
            w("", msg);
        }
    }

    /**
     * Warnings share the info flag rather than having a flag of their own.
     */
    public static void w(String tag, String msg) {
        if (CKEnvironment.isShowInfoLog) {
            log(Log.WARN, tag, msg);
        }
    }

    public static void e(String msg) {
        if (CKEnvironment.isShowErrorLog) {
            e("", msg, null);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (CKEnvironment.isShowErrorLog) {
            e("", msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (CKEnvironment.isShowErrorLog) {
            e(tag, msg, null);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (CKEnvironment.isShowErrorLog) {
            log(Log.ERROR, tag, msg, tr);
        }
    }

    /**
     * Uses Log.ASSERT priority but is gated by the error flag.
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        if (CKEnvironment.isShowErrorLog) {
            log(Log.ASSERT, tag, msg, tr);
        }
    }

    private static void log(int priority, String tag, String msg) {
        log(priority, tag, msg, null);
    }

    /**
     * Drops null messages. With a handler, the tag gets the [AntCube] prefix. Without one, a
     * message carrying a throwable goes through Log.e, so its priority becomes error whatever was
     * requested; for example, wtf with a throwable is logged at error level.
     */
    private static void log(int priority, String tag, String msg, Throwable tr) {
        if (writeLogToFile(msg) || msg == null) {
            return;
        }

        if (getLogHandler() != null) {
            getLogHandler().log(ContextHolder.getApplicationContext(), priority, CUBE_TAG + tag, msg, tr);
        } else {
            if (tr == null) {
                Log.println(priority, tag, msg);
            } else {
                Log.e(tag, msg, tr);
            }
        }
    }


    private static boolean writeLogToFile(String msg) {
        return false;
    }
}
