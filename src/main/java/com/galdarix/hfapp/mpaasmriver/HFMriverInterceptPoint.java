/*
 * Hooks into the mini-app lifecycle through one extension that implements the start, create,
 * load-result, resume, destroy and activity-result points. Most hooks only log the app ID.
 * onAppResume also draws a watermark with the user's name and employee number over the app's
 * activity whenever the app resumes. The static camera listener is shared state that other code
 * can assign.
 */
package com.galdarix.hfapp.mpaasmriver;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.app.api.point.app.AppCreatePoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.WaterMarkUtil;

/**
 * Mriver框架拦截扩展
 */
public class HFMriverInterceptPoint implements AppStartPoint, AppCreatePoint, AppOnLoadResultPoint, AppResumePoint,
        AppDestroyPoint, ActivityResultPoint {
    /**
     * Log tag shared by the lifecycle hooks below.
     */
    private static String TAG = "MriverIntercept";

    /**
     * Public and static, so one camera-result listener is shared by all instances and can be set
     * from outside.
     */
    public static MriverCallbackCameraMsg mriverCallbackCameraMsg;

    @Override
    public void onAppDestroy(App app) {//退出启动监听
        Log.e(TAG, "onAppDestroy" + app.getAppId());
    }

    @Override
    public void onLoadResult(App app, AppLoadResult appLoadResult) {
        Log.e(TAG, "onLoadResult" + app.getAppId());
    }

    @Override
    public void onAppResume(App app) {
        Log.e(TAG, "onAppResume" + app.getAppId());

        // The user info must already be loaded, because both getters are called on it without a
        // null check.
        String mUserName = UserDataStore.getInstance().getUserInfo().getEmployeeName();
        String mUserNumber = UserDataStore.getInstance().getUserInfo().getGroupEmployeeNo();
        // The app's context is cast to Activity, so it must be one. For example, name A and number
        // 123 give the text "A  工号123".
        WaterMarkUtil.showWatermarkView((Activity) app.getAppContext().getContext() , mUserName + "  工号" + mUserNumber, false);
    }

    @Override
    public void onInitialized() {
        Log.e(TAG, "onInitialized");
    }

    @Override
    public void onFinalized() {
        Log.e(TAG, "onFinalized");
    }

    @Override
    public void onAppCreate(App app) {
        Log.e(TAG, "onAppCreate" + app.getAppId());
    }

    @Override
    public void onAppStart(App app) {
        Log.e(TAG, "onAppStart" + app.getAppId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the arrival only; the result is not passed on from here.
        Log.e("uploadCallback", "收到onActivityResult");
    }
}
