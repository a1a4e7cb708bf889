/*
 * Opens, closes and updates mini-apps in the Mriver container through one lazily created shared
 * instance. An H5 applet opens in the internal browser once a user token has been fetched and
 * appended to its URL. A packaged applet is updated through MriverResource and then started, and
 * any running copy with the same appId is exited first. The close methods walk MriverApp's app
 * stack and exit the apps that match. The update methods log the result or pass it on.
 */
package com.galdarix.hfapp.mpaasmriver;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.galdarix.hfapp.js.LocalStoreAppletParamsUtil;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.api.resource.MriverResource;
import com.mpaas.mriver.integration.app.MRApp;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Mriver框架小程序管理类
 */
public class HFMriverAppletManager {

    /**
     * The AtomicReference makes the instance set under the lock visible to threads that read it
     * without the lock.
     */
    private static final AtomicReference<HFMriverAppletManager> instance = new AtomicReference<>();

    private HFMriverAppletManager() {
    }

    /**
     * Double-checked creation: the lock ensures that concurrent first calls create only one
     * instance.
     */
    public static HFMriverAppletManager getInstance() {
        if (instance.get() == null) {
            synchronized (HFMriverAppletManager.class) {
                if (instance.get() == null) {
                    instance.set(new HFMriverAppletManager());
                }
            }
        }
        return instance.get();
    }

    /**
     * 打开H5小程序
     *
     * @param mActivity        跳转小程序activity
     * @param appletUrl        小程序URL地址
     * @param paramsMap        键值对数据
     * @param callbackListener 打开小程序回调
     */
    public void openH5Applet(Activity mActivity, String appletUrl, Map<String, Object> paramsMap, CallbackListener callbackListener){
        // An empty URL fails at once through the callback, without requesting the token.
        if (StringUtils.isEmpty(appletUrl)) {
            if (callbackListener != null) {
                callbackListener.completeCallback(false, "小程序地址不可为空", null);
            }
            return;
        }

        //获取用户id_token后打开小程序
        UserDataStore.getInstance().requestUserInfoCiphertext(false, (success, message, data) -> {
            if (!success) {
                if (callbackListener != null) {
                    callbackListener.completeCallback(false, "未获取到用户信息", null);
                }
                return;
            }

            //拼接h5链接
            String splicedH5AppUrl = splicingH5AppUrl(appletUrl, (String) data.get("userInfoCiphertext"));
            //传递给宿主打开小程序的结果
            if (callbackListener != null) {
                // Success is reported before the jump call is made.
                callbackListener.completeCallback(true, null, null);
            }
            //跳转打开小程序
            GotoAppletOrWeb.jumpInternalBrowser(mActivity, splicedH5AppUrl, paramsMap);
        });
    }

    /**
     * 拼接H5应用链接
     *
     * @param appletUrl         应用地址
     * @param userInfoCiphertext 用户信息加密
     * @return 拼接后的链接
     */
    private String splicingH5AppUrl(String appletUrl, String userInfoCiphertext) {
        // Appends with "?", or with "&" if appletUrl already holds a query. The token is
        // URL-encoded. For example, "page" becomes "page?id_token=abc".
        return appletUrl + (appletUrl.contains("?") ? "&" : "?") + "id_token=" + Uri.encode(userInfoCiphertext);
    }

    /**
     * 更新并打开小程序
     *
     * @param appId           小程序ID
     * @param params          小程序跳转参数
     */
    public void startApplet(String appId, Bundle params) {
        // The applet is opened after the update finishes, whether or not it succeeded, because the
        // callback ignores its success flag.
        updateSingleApplet(appId, (success, message, data) -> openApplet(appId, params));
    }

    /**
     * 打开小程序
     *
     * @param appId  小程序ID
     * @param params 小程序跳转参数
     */
    public void openApplet(String appId, Bundle params) {
        //存储小程序启动参数
        LocalStoreAppletParamsUtil.save(appId, params.getString("query"));
        // params must not be null, because its query is read and saved above. Every stacked app
        // with this appId is exited before the start, so the launch replaces a running copy.
        final Enumeration enumeration = MriverApp.getAppStack().elements();

        while (enumeration.hasMoreElements()) {
            final MRApp app = (MRApp) enumeration.nextElement();
            final String stackedAppId = app.getAppId();
            if (stackedAppId.equals(appId)) {
                app.exit();
            }
        }
        // Starts from the current activity that ActivityAppManager tracks.
        Mriver.startApp(ActivityAppManager.getInstance().getCurrentActivity(), appId, params);
    }

    /**
     * 关闭通过Mriver打开的小程序
     *
     * @param appId     来源小程序ID
     * @param lastAppId 关闭的小程序ID
     * @param params    小程序跳转参数
     */
    public void finishAppletUseMriver(String appId, final String lastAppId, Bundle params) {
        // Exits every stacked app whose ID equals lastAppId.
        final Enumeration enumeration = MriverApp.getAppStack().elements();
        while (enumeration.hasMoreElements()) {
            final MRApp app = (MRApp) enumeration.nextElement();
            final String stackedAppId = app.getAppId();
            if (stackedAppId.equals(lastAppId)) {
                app.exit();
            }
        }
    }

    /**
     * 关闭通过Mriver打开的所有小程序
     */
    public void finishAllAppletUseMriver() {
        // Exits every app on the stack, whatever its ID.
        final Enumeration enumeration = MriverApp.getAppStack().elements();
        while (enumeration.hasMoreElements()) {
            final MRApp app = (MRApp) enumeration.nextElement();
            app.exit();
        }
    }

    /**
     * 更新所有小程序包
     */
    public void updateAllApplet() {
        // The outcome is only logged; callers receive no result.
        MriverResource.updateAll(new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> list) {
                Log.e("appletUpdate", "updateAll onSuccess");
            }

            @Override
            public void onError(UpdateAppException e) {
                Log.e("appletUpdate", "updateAll onError");
            }
        });
    }

    /**
     * 更新指定小程序包
     */
    public void updateTargetApplet(String appletId, String appletVersion) {
        Map<String, String> map = new HashMap<>();
        map.put("xxx", "");
        MriverResource.updateApp(map, new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> list) {
                Log.e("appletUpdate", "updateTargetApplet onSuccess");
            }

            @Override
            public void onError(UpdateAppException e) {
                Log.e("appletUpdate", "updateTargetApplet onError");
            }
        });
    }

    /**
     * 更新单个小程序包到指定版本 通过appId更新
     */
    public void updateSingleAppletToTargetVersion(String appletId, String targetVersion) {
        // Requests that exact version; the outcome is only logged.
        MriverResource.updateApp(appletId, targetVersion, new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> list) {
                Log.e("appletUpdate", "updateSingleAppletToTargetVersion onSuccess");
            }

            @Override
            public void onError(UpdateAppException e) {
                Log.e("appletUpdate", "updateSingleAppletToTargetVersion onError");
            }
        });
    }

    /**
     * 更新单个小程序包 通过appId更新
     */
    public void updateSingleApplet(String appletId, CallbackListener callbackListener) {
        // Passes the outcome on: true on success, false with the exception text on error.
        // callbackListener must not be null, because both paths call it.
        MriverResource.updateApp(appletId, new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> list) {
                callbackListener.completeCallback(true, null, null);
            }

            @Override
            public void onError(UpdateAppException e) {
                callbackListener.completeCallback(false, e.toString(), null);
            }
        });
    }
}
