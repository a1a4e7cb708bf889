/*
 * Reports analytics events, errors and crash details to listeners looked up from CKHandlerManager
 * by page instance id, and logs each event and error locally. The public error overloads all build
 * a CKException and end in onError(CKException), which normalizes ids before choosing the handler.
 * Crash reports go first to the page's handler and then to the default one.
 */
package com.dalvebex.cube.platform.util;

import android.text.TextUtils;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.CKCrashInfo;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.handler.ICKCrashInfoHandler;
import com.dalvebex.cube.platform.handler.ICKEventListener;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Cube事件工具类
 */
public class CKEventUtil {

    /**
     * Caches the current thread's id as a string, one value per thread, set on the first crash
     * report from that thread.
     */
    static ThreadLocal<String> threadIdLocal = new ThreadLocal<>();

    /**
     * 自定义埋点时间上报
     *
     * @param type            事件类型（CKEventType）
     * @param subType         事件子类型
     * @param message         事件描述信息
     * @param appInstanceId   appInstanceId
     * @param pageInstanceId  pageInstanceId
     * @param extraParameters 用于埋点扩展
     */


    private static void onEvent(final String type, final String subType, final String message, final String appInstanceId,
                                final String pageInstanceId, final Map<String, Object> extraParameters) {
        // The listener comes from the manager for this page id; when none is registered, the event
        // is only logged.
        ICKEventListener cbListener = CKHandlerManager.getInstance(pageInstanceId).getEventListener();

        if (cbListener != null) {
            // A caller-supplied map is used as is, so the two instance-id keys are written into
            // the caller's own map.
            Map<String, Object> parameters = extraParameters;
            if (parameters == null) {
                parameters = new HashMap<>();
            }
            parameters.put("PARAM_KEY_APP_INSTANCE", appInstanceId);
            parameters.put("PARAM_KEY_PAGE_INSTANCE", pageInstanceId);
            cbListener.event(type, subType, message, parameters);
        }
        CKLogUtil.d(CKLogUtil.PTAG_PM + "CKEventUtil", String.format("Event occurs %s subType %s message %s ", type, subType, message));
    }

    /**
     * Passes empty ids, so the listener is looked up with an empty page instance id and both id
     * parameters are empty strings.
     */
    public static void onEvent(final String type, final String subType, final String message) {
        onEvent(type, subType, message, "", "", null);
    }

    public static void onError(final CKException ex) {
        // The handler is chosen with the page id as rewritten here. For example, app id
        // "cube_pm_pid_7" becomes page id "cube_pm_pid_7" and app id "cube_pm_aid_7". The
        // rewrite mutates the passed exception.
        // appInstanceId以"cube_pm_pid_"开头时，实际是pageInstanceId，这里拆分出pageInstanceId并还原appInstanceId
        if (!TextUtils.isEmpty(ex.getAppInstanceId()) && ex.getAppInstanceId().startsWith("cube_pm_pid_")) {
            String realAppInstanceId = ex.getAppInstanceId();
            ex.setPageInstanceId(ex.getAppInstanceId());
            ex.setAppInstanceId(realAppInstanceId.replace("cube_pm_pid_", "cube_pm_aid_"));
        }
        ICKExceptionHandler cbListener = CKHandlerManager.getInstance(ex.getPageInstanceId()).getExceptionHandler();
        if (cbListener != null) {
            cbListener.error(ex);
        }
        // Logged even when no exception handler is registered.
        CKLogUtil.e(CKLogUtil.PTAG_PM + "CKEventUtil", String.format("Error occurs %s ", ex.toString()));
    }

    /**
     * Falls back to the default manager's crash handler when the page has none; with neither
     * registered, the report is dropped.
     */
    public static void onCrashInfo(final CKCrashInfo ckCrashInfo) {
        ICKCrashInfoHandler cbListener = CKHandlerManager.getInstance(ckCrashInfo.getPageInstanceId()).getCrashInfoHandler();
        if (cbListener == null) {
            cbListener = CKHandlerManager.getInstance().getCrashInfoHandler();
        }
        if (cbListener != null) {
            cbListener.onCrashInfo(ckCrashInfo);
        }
    }

    /**
     * Sets no app or page id, leaving the exception's ids as the CKException constructor set them
     * for the handler lookup.
     */
    public static void onError(final CKErrorType errorType, final String desc, final Throwable throwable) {
        onError(new CKException(errorType, desc, throwable));
    }

    /**
     * Clearing the app id keeps the cube_pm_pid_ rewrite in onError(CKException) from applying.
     * The extra params become whatever CKFuncProxyManager.fillErrorParameter returns for this page
     * and extraParameters.
     */
    public static void onError(final CKErrorType errorType, final String desc, final String instanceId, final String pageInstanceId, final Map<String, Object> extraParameters) {
        CKException ex = new CKException(errorType, desc, instanceId);
        ex.setAppInstanceId("");
        ex.setPageInstanceId(pageInstanceId);
        ex.setExtParams(CKFuncProxyManager.getInstance().fillErrorParameter(pageInstanceId, extraParameters));
        onError(ex);
    }

    private static void onError(final int errorType, final String desc, final String name, final String appInstanceId,
                               final String pageInstanceId, final Map<String, Object> extraParameters) {
        // errorType is an index into CKErrorType.values(): 0 selects the first constant, and a
        // value outside the array throws ArrayIndexOutOfBoundsException.
        CKException ex = new CKException(CKErrorType.values()[errorType], desc, name);
        ex.setAppInstanceId(appInstanceId);
        ex.setPageInstanceId(pageInstanceId);
        ex.setExtParams(CKFuncProxyManager.getInstance().fillErrorParameter(pageInstanceId, extraParameters));
        onError(ex);
    }

    /**
     * 上报crash信息，附带当前线程id
     */

    public static void onCrashInfo(final String pageInstanceId, final String appInstanceId,
                                   final String activityId,
                                   final int crashType) {
        // The thread id is computed once per thread with Process.myTid and reused from
        // threadIdLocal afterwards.
        String threadId = threadIdLocal.get();
        if (TextUtils.isEmpty(threadId)) {
            threadId = "" + android.os.Process.myTid();
            threadIdLocal.set(threadId);
        }

        final CKCrashInfo ckCrashInfo = new CKCrashInfo(pageInstanceId, appInstanceId, threadId, activityId, crashType);
        onCrashInfo(ckCrashInfo);
    }


}
