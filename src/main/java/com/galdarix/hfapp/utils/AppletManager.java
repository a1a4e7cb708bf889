/*
 * Wraps the mPaaS Nebula container to open, close, update and look up applets. startApplet checks
 * the container's session stack. When the applet is already open, it finishes it and reopens it
 * two seconds later. Opening an applet stores its launch query so a JS bridge can return it later.
 * Offline packages can be updated one at a time and then opened, or all updated together with a
 * toast showing the result. getAppletParam builds the launch Bundle that the open methods consume.
 */
package com.galdarix.hfapp.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.galdarix.hfapp.js.LocalStoreAppletParamsUtil;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @Description: 微应用单例管理类
 */
public class AppletManager {

    /**
     * Id of the applet most recently opened through openApplet. startAppletByApplet and
     * openOfflinePackage leave it unchanged.
     */
    private static String mAppletId = null;

    private static final AtomicReference<AppletManager> instance = new AtomicReference<>();

    private AppletManager() {
    }

    public static AppletManager getInstance() {
        if (instance.get() == null) {
            synchronized (AppletManager.class) {
                if (instance.get() == null) {
                    instance.set(new AppletManager());
                }
            }
        }
        return instance.get();
    }

    /**
     * An applet already in the session stack is finished first and reopened after 2000 ms on a
     * Timer thread; otherwise it opens at once. The API 24 check guards parallelStream. Below that
     * level, or with no session stack, it opens at once without the check.
     */
    public void startApplet(String appId, Bundle bundle) {

        Stack<H5Session> sessions = AppletManager.getInstance().getAppletSession();
        if (null != sessions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Matches a session whose params carry the same "appId", and skips sessions that have
            // no params.
            if (sessions.parallelStream().anyMatch(s -> s.getParams() != null && appId.equals(s.getParams().getString("appId")))) {
                // Closes the running copy, passing an empty source id, and the reopen waits on the
                // timer below.
                finishApplet("", appId, bundle);
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        openApplet(appId, bundle);
                        // Cancelling inside the task ends the Timer's thread after its single run.
                        timer.cancel();
                    }
                };
                timer.schedule(task, 2000);
            } else {
                openApplet(appId, bundle);
            }
        } else {
            openApplet(appId, bundle);
        }
    }

    /**
     * The bundle must be non-null. It is changed in place, so the caller's Bundle also gains the
     * two keys set below.
     */
    private void openApplet(String appId, Bundle bundle) {
        //本地保存参数，在js接口调用getAppLaunchQuery时返回
        LocalStoreAppletParamsUtil.save(appId, bundle.getString("query"));
        bundle.putBoolean("appClearTop", false);
        bundle.putString("startMultApp", "YES");
        MPNebula.startApp(appId, bundle);
        mAppletId = appId;
    }

    /**
     * 升级然后打开离线包小程序
     *
     * @param offlinePackageId
     * @param bundle
     * @param listener
     */
    public void openOfflinePackage(final String offlinePackageId, final Bundle bundle, CallbackListener listener) {
        Map<String, String> appIds = new HashMap<>();
        appIds.put(offlinePackageId, "");
        // The map holds the one package id with an empty value. On success the package starts with
        // the given bundle and the listener is not called. On failure the listener receives false
        // and a failure message.
        MPNebula.updateApp(appIds, new MpaasNebulaUpdateCallback() {
            @Override
            public void onResult(boolean isSuccess, boolean isOnlyWifi) {
                super.onResult(isSuccess, isOnlyWifi);
                if (isSuccess) {
                    MPNebula.startApp(offlinePackageId, bundle);
                } else {
                    listener.completeCallback(isSuccess, "更新失败", null);
                }
            }
        }, true);
    }

    /**
     * 更新离线包
     * @param context
     */
    public void updateAllOfflinePackage(Activity context) {
        MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
            @Override
            public void onResult(boolean isSuccess, boolean isOnlyWifi) {
                super.onResult(isSuccess, isOnlyWifi);
                // Posts the toast to the activity's main thread, whichever thread delivers the
                // result.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, "更新所有离线包结果" + isSuccess, 0);
                    }
                });
            }
        });
    }

    /**
     * Stores the query the same way openApplet does, but starts the applet with the bundle
     * unchanged and leaves mAppletId as it was.
     */
    public void startAppletByApplet(String appId, Bundle bundle) {
        //本地保存参数，在js接口调用getAppLaunchQuery时返回
        LocalStoreAppletParamsUtil.save(appId, bundle.getString("query"));
        MPNebula.startApp(appId, bundle);
    }


    /**
     * 关闭指定的小程序
     *
     * @param sourceId 发起关闭的小程序AppID
     * @param targetId 要关闭的小程序AppID
     * @param params   传递的参数
     */
    public void finishApplet(String sourceId, final String targetId, Bundle params) {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().finishApp(sourceId, targetId, params);
    }

    public void clearTopApps() {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().clearTopApps();
    }

    /**
     * 小程序栈
     *
     * @return
     */
    public Stack<H5Session> getAppletSession() {
        // Returns null when the H5 service is not available, and startApplet then opens the applet
        // directly.
        H5Service h5Service = MPFramework.getExternalService(H5Service.class.getName());
        if (null != h5Service) {
            return h5Service.getSessions();
        }
        return null;
    }

    public Bundle getAppletParam(String page, String query, String token, String appletId, String props) {
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        if (StringUtils.isNotEmpty(query)) {
            // The token always leads the query. Token "t" with query "a=1" gives "token=t&a=1",
            // and an empty query gives "token=t".
            bundle.putString("query", "token=" + token + "&" + query);
        } else {
            bundle.putString("query", "token=" + token);
        }

        // Only this one applet id receives props, stored under the "dt" key.
        if ("2021999999999999".equals(appletId)) {
            bundle.putString("dt", props);
        }
        return bundle;
    }
}
