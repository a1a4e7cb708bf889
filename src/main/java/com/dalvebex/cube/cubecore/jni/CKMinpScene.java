/*
 * Runs a scene that can take part in vsync callbacks. When the ck_vsync_reg config is "Y",
 * updateState registers the scene with the shared CKSceneVsyncReceiver on STATE_APPEAR and removes
 * it on STATE_DISAPPEAR or STATE_DESTROY. Each call() forwards to nativeOnVsync for this scene's
 * id and returns its result.
 */
package com.dalvebex.cube.cubecore.jni;

import android.text.TextUtils;
import android.view.View;

import com.dalvebex.cube.platform.util.CKConfigUtil;

import java.util.concurrent.Callable;

public class CKMinpScene extends CKScene implements Callable<Boolean> {

    /**
     * Tri-state cache: 0 means not read yet, 1 enabled, -1 disabled; the config is read by the
     * first constructed scene and reused after that.
     */
    private static int useVSync = 0;

    public CKMinpScene(View containerView, String appInstanceId, String appSourceId, int scene, int appMode,
                       int runtimeFeatures, String hostAppId) {
        super(containerView, appInstanceId, appSourceId, scene, appMode, runtimeFeatures, hostAppId);

        initVSyncConfig();
    }

    private native boolean nativeOnVsync(String sceneId);

    private static void initVSyncConfig() {
        if (useVSync == 0) {
            useVSync = TextUtils.equals(CKConfigUtil.getConfig("ck_vsync_reg"), "Y") ? 1 : -1;
        }
    }

    private void registerVSync() {
        if (useVSync == 1) {
            CKSceneVsyncReceiver.getInstance().addVsync(this);
        }
    }

    private void unRegisterVSync() {
        if (useVSync == 1) {
            CKSceneVsyncReceiver.getInstance().removeVsync(this);
        }
    }

    @Override
    public Boolean call() {
        return nativeOnVsync(getId());
    }

    @Override
    public void updateState(PAGE_STATE pageState) {
        super.updateState(pageState);
        if (pageState == PAGE_STATE.STATE_APPEAR) {
            registerVSync();
        } else if (pageState == PAGE_STATE.STATE_DISAPPEAR || pageState == PAGE_STATE.STATE_DESTROY) {
            unRegisterVSync();
        }
    }
}
