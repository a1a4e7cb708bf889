/*
 * Receives engine errors and sends each accepted one three ways: to an optional delegate handler,
 * to a monitoring event built from the error and its page instance, and, for JS, style and crystal
 * errors, to an optional listener as a CExceptionInfo. The delegate and the listener are set after
 * construction and may stay null. It also records crash context for a thread: the page instance id
 * and its template id.
 */
package com.alipay.mobile.antcube.handler;

import android.text.TextUtils;

import com.alipay.mobile.antcube.falcon.CrystalTrackingType;
import com.alipay.stability.Stability;
import com.dalvebex.cube.antcrystal.api.CExceptionInfo;
import com.dalvebex.cube.antcrystal.api.CExceptionListener;
import com.dalvebex.cube.antcrystal.api.CExceptionType;
import com.dalvebex.cube.antcrystal.module.CubeModuleInner;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.handler.CKCrashInfo;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.HashMap;
import java.util.Map;

public class CKErrorHandler implements ICKExceptionHandler {

    /**
     * Optional delegate for ordinary errors; white-screen and memory-leak errors are never passed
     * to it.
     */
    private ICKExceptionHandler mExceptionHandler;
    /**
     * Decides the engine_type value in every monitoring event: FALCON_WALLET for the Falcon type,
     * TINY_APP otherwise.
     */
    CubeKit.CKEngineType mEngineType;
    /**
     * Optional receiver of CExceptionInfo objects; only three error types are mapped for it.
     */
    private CExceptionListener listener;

    public CKErrorHandler(CubeKit.CKEngineType engineType) {
        mEngineType = engineType;
    }

    public void setExceptionHandler(ICKExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
    }

    public void setExceptionListener(CExceptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void error(CKException error) {
        // Errors whose code ordinal fails the CrystalTrackingType check are dropped before any
        // delegate, logging or listener call.
        if(!CrystalTrackingType.isValidException(error.getErrCode().ordinal())){
            return;
        }
        //normal exception
        if (mExceptionHandler != null
                && error.getErrCode() != CKErrorType.WHITE_SCREEN
                && error.getErrCode() != CKErrorType.MEMORY_LEAK) {
            mExceptionHandler.error(error);
        }

        //monitor exception
        Map<String, String> logMap = new HashMap<>();
        logMap.put("version", CubeKit.getVersion());
        logMap.put("fail_name", error.getErrCode().name());
        logMap.put("fail_code", error.getTitle());
        logMap.put("fail_reason", error.getException());
        logMap.put("engine_type", mEngineType == CubeKit.CKEngineType.CKEngineTypeFalcon ? "FALCON_WALLET" : "TINY_APP");
        // Template fields default to "unknown". Ext params override them when present, and a page
        // instance, if found, overrides them again.
        String templateId = "unknown";
        String templateName = "unknown";
        String templateVersion = "unknown";
        if (error.getExtParams() != null) {
            // Values under these keys must be Strings, since they are cast directly.
            if (error.getExtParams().containsKey("template_id"))
                templateId = (String) error.getExtParams().get("template_id");
            if (error.getExtParams().containsKey("template_name"))
                templateName = (String) error.getExtParams().get("template_name");
            if (error.getExtParams().containsKey("template_version"))
                templateVersion = (String) error.getExtParams().get("template_version");
        }
        logMap.put("template_id", templateId);
        logMap.put("template_name", templateName);
        logMap.put("template_version", templateVersion);
        // When the page instance is found, appId, pageUrl, biz_code and support_js are added and
        // the template entries are rewritten from the page.
        if (!TextUtils.isEmpty(error.getPageInstanceId())) {
            CKPageInstance pageInstance = CKPageInstanceManger.getInstance().getPageInstance(error.getPageInstanceId());
            if (pageInstance != null) {
                logMap.put("appId", pageInstance.getExtraAppTag());
                logMap.put("pageUrl", pageInstance.getBundleUrl());
                String bizCode = pageInstance.getBizCode();
                if (!TextUtils.isEmpty(pageInstance.getTemplateId())
                        && pageInstance.getTemplateId().contains("@")) {
                    templateId = pageInstance.getTemplateId()
                            .substring(0, pageInstance.getTemplateId().indexOf("@"));
                }
                // Unlike the id, name and version are taken from the page without a check, so an
                // empty page value turns an ext-param value into "unknown".
                templateName = pageInstance.getTemplateName();
                templateVersion = pageInstance.getTemplateVersion();
                if (TextUtils.isEmpty(bizCode))
                    bizCode = "unknown";
                if (TextUtils.isEmpty(templateId))
                    templateId = "unknown";
                if (TextUtils.isEmpty(templateName))
                    templateName = "unknown";
                if (TextUtils.isEmpty(templateVersion))
                    templateVersion = "unknown";
                String isSupportJs = pageInstance.isSupportJs() ? "true" : "false";
                logMap.put("biz_code", bizCode);
                logMap.put("template_id", templateId);
                logMap.put("template_name", templateName);
                logMap.put("template_version", templateVersion);
                logMap.put("support_js", isSupportJs);
                CKLogUtil.i("error print " + pageInstance.getExtraAppTag() + " url " + pageInstance.getBundleUrl() + "error " + error);
            }
        }
        // The event id carries the error code's ordinal: the constant at position 5 logs as
        // "exception_5", so reordering CKErrorType changes the reported ids.
        MPLogger.event("exception_" + error.getErrCode().ordinal(), "mPaaSCubeAndroid", logMap);


        if(listener != null) {
            CExceptionInfo err = null;
            // Other error types leave err null, so the listener is not called for them.
            if(error.getErrCode() == CKErrorType.JS_EXCEPTION) {
                err = new CExceptionInfo(CExceptionType.JS_EXCEPTION, error.getTitle(), error.getException());
            } else if(error.getErrCode() == CKErrorType.STYLE_EXCEPTION) {
                err = new CExceptionInfo(CExceptionType.STYLE_EXCEPTION, error.getTitle(), error.getException());
            } else if(error.getErrCode() == CKErrorType.CRYSTAL_EXCEPTION) {
                err = new CExceptionInfo(CExceptionType.CRYSTAL_EXCEPTION, error.getTitle(), error.getException());
            }
            if(err != null) {
                // A failure while filling the card uid or ext params is logged, and the listener
                // is still notified with whatever was set.
                try {
                    if (!TextUtils.isEmpty(error.getPageInstanceId())) {
                        err.setCardUid(CubeModuleInner.cardInstanceIdMap.get(error.getPageInstanceId()));
                    }
                    err.setExtParams(logMap);
                } catch (Exception e) {
                    CKLogUtil.e("CKErrorHandler", "set params error", e);
                }
                listener.onException(err);
            }
        }
    }

    /**
     * Stores the page instance id and its template id in the stability context under keys prefixed
     * by the thread id: "42_SceneId" and "42_TemplateId" for thread 42. The scene id is written
     * first, so if the page lookup yields null the dereference throws after it, only the scene
     * entry stays set, and the catch logs the scene id.
     */
    @Override
    public void onCrashInfo(CKCrashInfo crashInfo) {
        try {
            String abContextPrefix = String.valueOf(crashInfo.getThreadId());
            Stability.getAbnormalApi().setAbnormalContextExtra(abContextPrefix + "_SceneId", crashInfo.getPageInstanceId());
            String templateId = CKPageInstanceManger.getInstance().getPageInstance(crashInfo.getPageInstanceId()).getTemplateId();
            Stability.getAbnormalApi().setAbnormalContextExtra(abContextPrefix + "_TemplateId", templateId);
        } catch (Throwable throwable) {
            CKLogUtil.e("onCrashInfo exception", throwable);
            String sceneId = crashInfo.getPageInstanceId();
            CKLogUtil.e("onCrashInfo sceneId:" + sceneId);
        }
    }
}
