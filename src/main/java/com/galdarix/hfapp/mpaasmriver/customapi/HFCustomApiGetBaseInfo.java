/*
 * Exposes native capabilities to mini-program pages as bridge actions: each @ActionFilter method
 * is its own JS API that reads the bound request JSON or parameters, does its work, and usually
 * answers through the BridgeCallback. Most answers are built with
 * NativeToAppletJsAPIUtil.createBackResult, with 1 or 0 as the first argument. Work that touches
 * the Activity, permission dialogs or navigation is posted to the UI executor or the page
 * Activity's UI thread, while plain lookups answer on the calling thread. The class holds no
 * per-call state; shared state lives in singletons such as UserDataStore, HFUploadLogManager and
 * NormalConfig.approveIdSet.
 */
package com.galdarix.hfapp.mpaasmriver.customapi;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingExecutor;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingId;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.js.HFJsApiManager;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.DeviceUtils;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.local_utils.VersionUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.manager.hfuploadlog.HFUploadLogManager;
import com.galdarix.hfapp.manager.hfuploadlog.UploadLogUtil;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.mpaasmriver.hfutil.NativeToAppletJsAPIUtil;
import com.galdarix.hfapp.utils.CalLogsUtil;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.PermissionUtils;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * HFCustomApi自定义接口
 */
public class HFCustomApiGetBaseInfo extends SimpleBridgeExtension {
    /**
     * Log tag used by toGetUserInfo and getDeviceInfo; openExternalAPP logs under its own "jsApi"
     * tag instead.
     */
    private static String TAG = "HFCustomApi";

    /**
     * ---------------------------------------------------------------------------------------------
     * 检验接口是否支持
     */
    @ActionFilter
    public void canIUse(@BindingCallback final BridgeCallback callback,
                        @BindingId final String id,
                        @BindingNode(App.class) final App app,
                        @BindingNode(Page.class) final Page page,
                        @BindingApiContext final ApiContext apiContext,
                        @BindingExecutor(ExecutorType.UI) final Executor uiExecutor,
                        @BindingRequest JSONObject params) {
        // A missing or empty apiName is answered with code 0 and an error message, and
        // HFJsApiManager is not consulted.
        if (StringUtils.isEmpty(params.getString("apiName"))) {
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "需要校验的api接口名称不能为空"));
        } else {
            String apiName = params.getString("apiName");
            boolean canIUse = false;
            String msg = "暂不支持";
            // Support is decided only by HFJsApiManager.checkJsApi with the second argument 0; the
            // default false and "not supported" message stay unless that check passes.
            if (HFJsApiManager.getInstance().checkJsApi(apiName, 0)) {
                canIUse = true;
                msg = "允许访问";
            }
            // The boolean maps to the result code, so a supported API gives code 1 and "allowed",
            // and any other name gives 0.
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(canIUse ? 1 : 0, null, msg));
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 记录或者上传埋点数据
     */
    @ActionFilter
    public void recordAndUploadLogs(@BindingCallback final BridgeCallback callback,
                                    @BindingId final String id,
                                    @BindingNode(App.class) final App app,
                                    @BindingNode(Page.class) final Page page,
                                    @BindingApiContext final ApiContext apiContext,
                                    @BindingExecutor(ExecutorType.UI) final Executor uiExecutor,
                                    @BindingRequest JSONObject params) {
        // Every field is read as given and may be null when the page omits it; no validation
        // happens before the values reach UploadLogUtil.createLogMap.
        String className = params.getString("className");
        String lineNumber = params.getString("lineNumber");
        String moduleId = params.getString("moduleId");
        String userOperationTime = params.getString("userOperationTime");
        String issueDescription = params.getString("issueDescription");
        JSONObject logBody = params.getJSONObject("logBody");
        // The fixed 3 is passed in the fourth position alongside the page's fields; the map
        // returned here is the only thing handed to the log manager.
        Map<String, Object> logMap = UploadLogUtil.createLogMap(
                className,
                lineNumber,
                logBody,
                3,
                moduleId,
                userOperationTime,
                issueDescription);
        // The call answers code 1 right after handing the map to HFUploadLogManager.writeLog,
        // without waiting for or reporting any upload outcome.
        HFUploadLogManager.getInstance().writeLog(logMap);
        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, null, ""));
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 一个测试的接口用于隐藏导航栏
     */
    @ActionFilter
    public void getTestInfo(@BindingCallback final BridgeCallback callback,
                            @BindingId final String id,
                            @BindingNode(App.class) final App app,
                            @BindingNode(Page.class) final Page page,
                            @BindingApiContext final ApiContext apiContext,
                            @BindingExecutor(ExecutorType.UI) final Executor uiExecutor,
                            @BindingRequest JSONObject params,
                            @BindingParam("param1") String param1) {
        // The title bar belongs to the page's Activity, so the visibility change is posted with
        // runOnUiThread rather than run on the bridge thread; this action sends nothing back
        // through the callback.
        page.getPageContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 隐藏导航条
                page.getPageContext().getTitleBar().getContent().setVisibility(View.GONE);
            }
        });
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 判断是否登陆，获取部分用户信息；
     */
    @ActionFilter
    public void toGetUserInfo(@BindingCallback final BridgeCallback callback) {
        // Logged at error level so the call shows up in logcat even when lower levels are
        // filtered.
        Log.e(TAG, "toGetUserInfo");

        JSONObject jsonObject = new JSONObject();
        // 获取用户信息
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();

        // A null user from UserDataStore is treated as not logged in and answered with a
        // BridgeResponse error object instead of createBackResult.
        if (userInfo == null) {
            //获取用户信息为空,返回错误
            jsonObject = BridgeResponse.Error.newError(0, "获取用户信息失败").get();
        } else {
            //用户已经登陆,返回用户信息
            JSONObject isLoginJson = BridgeResponse.SUCCESS.get();
            // fastjson turns the UserInfo bean's properties into the top-level keys of the reply,
            // so the page reads user fields directly rather than under a nested object.
            jsonObject = (JSONObject) JSONObject.toJSON(userInfo);
            // isStaff is always set to true here, whatever the UserInfo holds.
            jsonObject.put("isStaff", true);
            // The success fields are merged last, so if UserInfo ever had a property with the same
            // name as a success key, the success value would overwrite it.
            jsonObject.putAll(isLoginJson);
        }
        callback.sendJSONResponse(jsonObject);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 获取设备可用空间，APP版本信息，环境信息
     */
    @ActionFilter
    public void getDeviceInfo(@BindingCallback final BridgeCallback callback,
                              @BindingId final String id,
                              @BindingNode(App.class) final App app,
                              @BindingNode(Page.class) final Page page,
                              @BindingApiContext final ApiContext apiContext,
                              @BindingExecutor(ExecutorType.UI) final Executor uiExecutor,
                              @BindingRequest JSONObject params,
                              @BindingParam("param1") String param1) {
        // The reply is assembled on the calling thread, since it only reads device storage,
        // version data and a constant.
        Log.e(TAG, "getDeviceInfo");
        // This empty default is overwritten below before it is used.
        String environmentUrl = "";//环境url
        // Free space comes straight from DeviceUtils; this code does not convert or round it.
        long devicesAvailable = DeviceUtils.devicesAvailable();
        // versionName and versionCode are both taken from VersionUtils so the page can compare
        // either the display string or the integer code.
        String currentVersionName = VersionUtils.getVersionName();
        int currentVersion = VersionUtils.getVersionCode();
        JSONObject json = new JSONObject();
        json.put("freeSpace", devicesAvailable);
        json.put("versionName", currentVersionName);
        json.put("versionCode", currentVersion);
        //截取的真实环境url前30个字符
        environmentUrl = StringUtils.isNotEmpty("https://api.sample-environment.example/")
                ? "https://api.sample-environment.example/".substring(0, 30) : "";
        // The literal is non-empty, so the ternary always takes the substring branch and the page
        // receives the first 30 characters of it; a literal shorter than 30 characters would make
        // substring throw.
        json.put("environmentUrl", environmentUrl);
        // Code 1 with the assembled object as data and an empty message.
        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, json, ""));
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 跳转APP登陆Activity
     */
    @ActionFilter
    public void toLogin(@BindingCallback final BridgeCallback callback,
                        @BindingId final String id,
                        @BindingNode(App.class) final App app,
                        @BindingNode(Page.class) final Page page,
                        @BindingApiContext final ApiContext apiContext,
                        @BindingExecutor(ExecutorType.UI) final Executor uiExecutor,
                        @BindingRequest JSONObject params,
                        @BindingParam("param1") String param1) {
        // Showing a toast and starting an Activity must happen on the UI thread, so the whole
        // sequence runs on the bound UI executor; the action sends no reply through the callback.
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //跳转APP登陆界面
                ToastUtil.show(apiContext.getActivity(), apiContext.getActivity().getResources().getString(R.string.reset_login), 2);
                // Navigation to the password login screen starts before local data is reset; the
                // next two steps then clear the saved unlock flag and the cached user.
                ActivityAppManager.getInstance().jumpToPasswordLoginActivity(apiContext.getActivity());
                // The boolean is stored under the key string exactly as written, so any reader
                // must use the identical key to see this false value.
                SharedPrefrenceUtils.saveBoolean(apiContext.getActivity(), " whetherShowUnlock ", false);
                //清空用户信息
                UserDataStore.getInstance().clearUserInfo();
            }
        });
    }

    /**
     * Requests photo and/or video storage permission for the page and always answers code 1,
     * carrying the outcome in permissionState (1 granted, 0 not granted). Both kinds are requested
     * by default; a "permission" object can turn each off with 0. For example
     * {"permission":{"image":0}} gives photo false and video true, because a missing "video" keeps
     * the default.
     */
    @ActionFilter
    public void getAlbumPower(@BindingCallback final BridgeCallback callback,
                              @BindingId final String id,
                              @BindingNode(App.class) final App app,
                              @BindingNode(Page.class) final Page page,
                              @BindingApiContext final ApiContext apiContext,
                              @BindingRequest final JSONObject params,
                              @BindingExecutor(ExecutorType.UI) final Executor executor) {
        // The permission request may show a system dialog, so it is started from the UI executor.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //默认都开启相册权限
                boolean whetherCheckPhotoPower = true;
                boolean whetherCheckVideoPower = true;
                // A null request or a request without "permission" leaves both flags true, so both
                // kinds are asked for.
                if (params != null) {
                    whetherCheckPhotoPower = true;
                    whetherCheckVideoPower = true;
                    JSONObject permission = params.getJSONObject("permission");
                    if (permission != null) {
                        //相册权限
                        Integer photoPower = permission.getInteger("image");
                        //视频权限
                        Integer videoPower = permission.getInteger("video");
                        if (photoPower != null) {
                            // Only exactly 0 disables a kind; any other number, such as 1 or 2,
                            // keeps it enabled.
                            whetherCheckPhotoPower = photoPower.intValue() == 0 ? false : true;
                        }
                        if (videoPower != null) {
                            whetherCheckVideoPower = videoPower.intValue() == 0 ? false : true;
                        }
                    }
                }
                //下发回调接口
                PermissionUtils.requestReadWritePermission(apiContext.getActivity(),
                        whetherCheckPhotoPower,
                        whetherCheckVideoPower,
                        false,
                        new CallbackListener() {
                            // Runs when PermissionUtils reports the outcome, which may be after
                            // the user answers a dialog; the reply is sent only from here.
                            @Override
                            public void completeCallback(boolean success, String errMsg, Map params) {
                                JSONObject jsonObject = new JSONObject();
                                // A denial still uses result code 1; only permissionState and the
                                // message tell the page that access was refused.
                                if (success) {
                                    jsonObject.put("permissionState", 1);
                                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, "允许访问"));
                                } else {
                                    jsonObject.put("permissionState", 0);
                                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, errMsg));
                                }
                            }
                        });
            }
        });
    }

    /**
     * 发送通知:比如删除审批件,修改审批件;
     */
    @ActionFilter
    public void postNotification(@BindingCallback final BridgeCallback callback,
                                 @BindingId final String id,
                                 @BindingNode(App.class) final App app,
                                 @BindingNode(Page.class) final Page page,
                                 @BindingApiContext final ApiContext apiContext,
                                 @BindingExecutor(ExecutorType.UI) final Executor uiExecutor,
                                 @BindingRequest JSONObject param) {
        // userInfo is optional in general but required for the delete notice below; it travels as
        // a JSON string extra.
        JSONObject userInfo = param.getJSONObject("userInfo");
        String noticeKey = param.getString("noticeKey");
        // With an empty noticeKey nothing is broadcast, yet control still reaches the code 1 reply
        // at the end.
        if (StringUtils.isNotEmpty(noticeKey)) {
            Intent intent = new Intent();
            // The page's noticeKey becomes the broadcast action, so receivers in the app must
            // register for that same string.
            intent.setAction(noticeKey);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(apiContext.getActivity().getPackageName());
            String userInfoJson = userInfo != null ? userInfo.toJSONString() : null;
            intent.putExtra("notifyUserInfo", userInfoJson);

            // Deletion notices are deduplicated per approval id; every other key is broadcast each
            // time it is posted.
            if (noticeKey.equals("DELETEAPPROVEWITHID")) {
                // A delete notice without userInfo fails with code 0 and returns early, so the
                // final success reply is not sent.
                if (StringUtils.isEmpty(userInfoJson)) {
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "userInfo为空"));
                    return;
                }
                //取用户数据
                CommissionListBean.DataBean.RecordsBean recordsBean = JSON.parseObject(userInfoJson,
                        CommissionListBean.DataBean.RecordsBean.class);
                // Parsing into the record bean lets the approval id be read; a null result ends
                // the call with code 0.
                if (recordsBean == null) {
                    callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "userInfo解析失败"));
                    return;
                }
                //添加approveid到单例的set集合中
                if (NormalConfig.approveIdSet.add(String.valueOf(recordsBean.getApproveId()))) {
                    apiContext.getActivity().sendBroadcast(intent);
                }
            } else {
                apiContext.getActivity().sendBroadcast(intent);
            }
        }
        // Reached by every path that did not return early, including an empty key or a duplicate
        // approval id.
        callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, null, ""));
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 跳转到外部APP/小程序
     */
    @ActionFilter
    public void openExternalAPP(@BindingCallback final BridgeCallback callback,
                                @BindingId final String id,
                                @BindingNode(App.class) final App app,
                                @BindingNode(Page.class) final Page page,
                                @BindingApiContext final ApiContext apiContext,
                                @BindingExecutor(ExecutorType.UI) final Executor uiExecutor,
                                @BindingRequest JSONObject params) {
        Log.e("jsApi", "调用到了:openExternalAPP");
        final String jumpPath = params.getString("path");
        if (StringUtils.isEmpty(jumpPath)) {
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "未传path"));
        } else if (StringUtils.isEmpty(Uri.parse(jumpPath).getScheme())) {
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, null, "path解析失败"));
        } else {
            // Success is reported before the page is opened, so the page learns only that the path
            // was accepted, not whether the launch worked.
            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, null, ""));
            uiExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The target is opened with the application context taken from Application10
                    // rather than the calling Activity, on the UI executor.
                    GotoAppletOrWeb.startPage(Application10.getAppContext(), jumpPath);
                }
            });
        }
    }


    /**
     * ---------------------------------------------------------------------------------------------
     * 打开通讯录权限验证
     */
    @ActionFilter
    public void getAddressBookAuth(@BindingCallback final BridgeCallback callback,
                                   @BindingId final String id,
                                   @BindingNode(App.class) final App app,
                                   @BindingNode(Page.class) final Page page,
                                   @BindingApiContext final ApiContext apiContext,
                                   @BindingExecutor(ExecutorType.UI) final Executor uiExecutor,
                                   @BindingRequest JSONObject params) {
        // The contacts permission request is started from the UI executor because it may show a
        // system dialog.
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Like getAlbumPower, this answers code 1 in both cases and signals the result
                // through permissionState, passing errMsg from PermissionUtils as the message on
                // refusal.
                PermissionUtils.requestReadCountsPermission(apiContext.getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean success, String errMsg, Map params) {
                        JSONObject jsonObject = new JSONObject();
                        if (success) {
                            jsonObject.put("permissionState", 1);
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, "允许访问"));
                        } else {
                            jsonObject.put("permissionState", 0);
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, errMsg));
                        }
                    }
                });
            }
        });
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 查询通话记录
     */
    @ActionFilter
    public void getCallLog(@BindingCallback final BridgeCallback callback,
                           @BindingId final String id,
                           @BindingNode(App.class) final App app,
                           @BindingNode(Page.class) final Page page,
                           @BindingApiContext final ApiContext apiContext,
                           @BindingExecutor(ExecutorType.UI) final Executor uiExecutor,
                           @BindingRequest JSONObject params) {
        //手机号码
        final String phoneNumber = params.getString("phone");
        //开始时间
        final Long beginTime = params.getLong("beginTime");
        //结束时间
        final Long endTime = params.getLong("endTime");

        // The three filters are read before posting, so the Runnable captures them; beginTime and
        // endTime are Long objects and may be null when the page omits them.
        uiExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The call log is read only after PermissionUtils reports that the permission is
                // granted.
                PermissionUtils.requestCallLogsPermission(apiContext.getActivity(), new CallbackListener() {
                    @Override
                    public void completeCallback(boolean success, String errMsg, Map params) {
                        JSONObject jsonObject = new JSONObject();
                        if (success) {
                            // The query runs inside the callback with the captured filters, and
                            // its result is returned under "calls".
                            jsonObject.put("calls", CalLogsUtil.getCallLogs(apiContext.getActivity(), beginTime, endTime, phoneNumber));
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(1, jsonObject, errMsg));
                        } else {
                            // Unlike the other permission actions here, a refusal answers with
                            // code 0 and an object without "calls".
                            callback.sendJSONResponse(NativeToAppletJsAPIUtil.createBackResult(0, jsonObject, errMsg));
                        }
                    }
                });
            }
        });
    }

}
