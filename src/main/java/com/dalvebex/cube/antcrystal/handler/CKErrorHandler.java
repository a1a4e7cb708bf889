/*
 * Turns each CKException into a monitor report. error first forwards the exception to an optional
 * delegate set through setExceptionHandler. It then builds a string map with the version, failure
 * title, reason and engine type, and adds page details when the exception's page instance id still
 * resolves through CKPageInstanceManger. Finally it sends the map with mtBizReport under the error
 * code's name. onCrashInfo does nothing.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubecore.api.CKPageInstance;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.handler.CKCrashInfo;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CKErrorHandler implements ICKExceptionHandler {
    CubeKit.CKEngineType mEngineType;

    public CKErrorHandler(CubeKit.CKEngineType type) {
        mEngineType = type;
    }

    private ICKExceptionHandler mExceptionHandler;

    public void setExceptionHandler(ICKExceptionHandler handler) {
        this.mExceptionHandler = handler;
    }

    @Override
    public void error(CKException e) {
        // WHITE_SCREEN errors still go to the monitor but are not passed to the delegate; every
        // other code reaches both.
        if (mExceptionHandler != null && e.getErrCode() != CKErrorType.WHITE_SCREEN)
            this.mExceptionHandler.error(e);

        Map<String, String> reportInfo = new HashMap<>();
        reportInfo.put("version", CubeKit.getVersion());
        reportInfo.put("fail_code", e.getTitle());
        reportInfo.put("fail_reason", e.toString());
        // Only the Falcon engine type maps to FALCON_WALLET; every other type, including a null
        // mEngineType, is labelled TINY_APP.
        reportInfo.put("engine_type", mEngineType == CubeKit.CKEngineType.CKEngineTypeFalcon ? "FALCON_WALLET" : "TINY_APP");

        if (!TextUtils.isEmpty(e.getPageInstanceId())) {
            CKPageInstance instance = CKPageInstanceManger.getInstance().getPageInstance(e.getPageInstanceId());
            if (instance != null) {
                String appId = instance.getExtraAppTag();
                String pageUrl = instance.getBundleUrl();
                String bizCode = instance.getBizCode();
                String templateId = instance.getTemplateId();
                boolean isSupportJs = instance.isSupportJs();
                // An empty or null bizCode or templateId becomes "unknown", but appId and pageUrl
                // go into the map as returned, possibly null.
                bizCode = TextUtils.isEmpty(bizCode)?"unknown":bizCode;
                templateId = TextUtils.isEmpty(templateId)?"unknown":templateId;
                String isSupportJsStr = isSupportJs?"true":"false";

                reportInfo.put("appId", appId);
                reportInfo.put("pageUrl", pageUrl);
                reportInfo.put("biz_code", bizCode);
                reportInfo.put("template_id", templateId);
                reportInfo.put("support_js", isSupportJsStr);

                CKLogUtil.i("error print " + appId + " url " + pageUrl + "error " + e);
            }
        }

        // The report is sent even when no page instance is found, and then carries only the four
        // base fields.
        LoggerFactory.getMonitorLogger().mtBizReport("Biz_cube", e.getErrCode().name(), "0", reportInfo);
    }

    @Override
    public void onCrashInfo(CKCrashInfo ckCrashInfo) {

    }

}
