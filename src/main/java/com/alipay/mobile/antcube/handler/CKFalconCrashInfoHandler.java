/*
 * Keeps per-thread crash context in the stability API. A save call records the page instance id
 * and template id under keys prefixed by the thread id, and any other call type clears both keys
 * by setting them to null.
 */
package com.alipay.mobile.antcube.handler;

import android.text.TextUtils;

import com.alipay.stability.Stability;
import com.dalvebex.cube.cubecore.api.CKPageInstanceManger;
import com.dalvebex.cube.platform.handler.CKCrashInfo;
import com.dalvebex.cube.platform.handler.ICKCrashInfoHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

public class CKFalconCrashInfoHandler implements ICKCrashInfoHandler {

    @Override
    public void onCrashInfo(CKCrashInfo crashInfo) {
        try {
            // Keys are built from the thread id: thread 7 uses "7_SceneId" and "7_TemplateId", the
            // same scheme CKErrorHandler.onCrashInfo writes.
            String sceneIdKey = crashInfo.getThreadId() + "_SceneId";
            String templateIdKey = crashInfo.getThreadId() + "_TemplateId";
            if (crashInfo.getType() == CKCrashInfo.CKCrashInfoType.CrashInfoTypeSave) {
                // The crash info's own template id is preferred. Only when it is empty is the page
                // instance looked up, and if that lookup yields null the call throws before either
                // key is written.
                String templateId = crashInfo.getTemplateId();
                if (TextUtils.isEmpty(templateId)) {
                    templateId = CKPageInstanceManger.getInstance().getPageInstance(crashInfo.getPageInstanceId()).getTemplateId();
                }
                Stability.getAbnormalApi().setAbnormalContextExtra(sceneIdKey, crashInfo.getPageInstanceId());
                Stability.getAbnormalApi().setAbnormalContextExtra(templateIdKey,  templateId);
            } else {// clear
                Stability.getAbnormalApi().setAbnormalContextExtra(sceneIdKey, null);
                Stability.getAbnormalApi().setAbnormalContextExtra(templateIdKey, null);
            }

        } catch (Throwable throwable) {
            // Any failure is logged with the scene id instead of being rethrown, so crash
            // reporting never aborts the caller.
            CKLogUtil.e("onCrashInfo exception", throwable);
            String sceneId = crashInfo.getPageInstanceId();
            CKLogUtil.e("onCrashInfo sceneId:" + sceneId);
        }

    }
}
