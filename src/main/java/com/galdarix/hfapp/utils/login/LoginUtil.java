/*
 * Runs the app-wide steps for a successful login and for an ended session, plus one-way server
 * calls for the push registration id and the device record. loginSuccessDeal stores the response
 * as user info, sets login flags in preferences, saves the device id, reports it through
 * addMQTTDeviceIdToServer and sets the web cookie from the stored user. loginOut reverses most of
 * that: it clears notifications, pending uploads, cached events, preference keys, badges and
 * stored user data, then always sends the user to the password login screen. All network calls go
 * through NetManager with anonymous ICommonView callbacks that only log the outcome.
 */
package com.galdarix.hfapp.utils.login;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.ability.ossupload.OssUploadManager;
import com.galdarix.hfapp.ability.push.HFPushAbility;
import com.galdarix.hfapp.bean.DelDeviceRespBean;
import com.galdarix.hfapp.bean.home.ClearMqttListCacheEventBus;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.hfweb.SettingUrlUtil;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.DeviceUuidFactory;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.ApplicationOperationData;
import com.galdarix.hfapp.manager.HFBadgeManager;
import com.galdarix.hfapp.manager.hflocationmanager.LocationMsgStore;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.push.UploadPushRegIdRepsBean;
import com.galdarix.hfapp.utils.ApplicationAngleMarkUtil;
import com.galdarix.hfapp.utils.CommissionTypeStatusHelper;
import com.galdarix.hfapp.utils.EventBusManager;
import com.galdarix.hfapp.utils.MsgArrivedExecutorUtils;
import com.galdarix.hfapp.utils.NormalConfig;
import com.galdarix.hfapp.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class LoginUtil {

    private static String TAG = "LoginUtil";
    /**
     * Request ids passed as the last argument of NetManager.method; uploadRegId and
     * addMQTTDeviceIdToServer both pass UPLOAD_REGID, and delDevice passes DEL_DEVICE.
     */
    private static int UPLOAD_REGID = 90;
    private static int DEL_DEVICE = 91;

    public static void loginSuccessDeal(Object body) {
        /**
         * 登出-设置为未退出的状态
         */
        SharedPrefrenceUtils
            .saveBoolean(Application10.getAppContext(), NormalConfig.LOGGEDOUT, false);
        // The body is serialized with fastjson and stored first, because the UserInfo used further
        // down is read back from this store rather than from body.
        String bodySting = JSONObject.toJSONString(body);
        UserDataStore.getInstance().saveUserInfo(bodySting);
        // These flags are read elsewhere by their exact key, so keys with leading or trailing
        // spaces must be kept character for character or the readers will get their defaults.
        SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), "whetherStaff", true);
        //保存登录成功的状态信息
        SharedPrefrenceUtils
            .saveBoolean(Application10.getAppContext(), " whetherShowUnlock ", true);
        SharedPrefrenceUtils
            .saveBoolean(Application10.getAppContext(), " whetherSkipUnlock ", true);
        //保存登录成功的resultCode
        SharedPrefrenceUtils.saveString(Application10.getAppContext(), "result_code", "1");
        //获取当前时间，计算 token 与当前时间的差值
        Long currentTimeCheckMqttToken = System.currentTimeMillis();
        //保存当前时间
        SharedPrefrenceUtils.saveLong(Application10.getAppContext(), "currentTimeCheckMqttToken",
            currentTimeCheckMqttToken);

        // Reflects exactly what saveUserInfo kept; the code below relies on it being non-null.
        UserInfo bean = UserDataStore.getInstance().getUserInfo();
        //1.不等于空则显示公司名称
        if (!TextUtils.isEmpty(bean.getLastLoginCompanyName()))//公司名
        {
            // whetherCut is false when the user has a last-login company name, and true when that
            // name is null or empty.
            SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), " whetherCut", false);
        } else {
            SharedPrefrenceUtils.saveBoolean(Application10.getAppContext(), " whetherCut", true);
        }

        // The device id is saved under "uniqueid", which loginOut clears again, and is also
        // reported to the server.
        String deviceUUid = DeviceUuidFactory.getDeviceId(Application10.getApplication());
        SharedPrefrenceUtils
            .saveString(Application10.getApplication(), "uniqueid", deviceUUid);
        //在登录成功的时候   防止首页不调用信息的最新的接口
        ApplicationOperationData.getInstance().setFirstOpenHomeOnResume(true);

        //登录成功后，往服务器上报设备uuid
        LoginUtil.addMQTTDeviceIdToServer(deviceUUid);

        ApplicationOperationData.getInstance().setLoginToHomePage(true);
        // The cookie is built from the stored user's wpsId.
        checkAndSetCookie(bean.getWpsId());
    }

    /**
     * Sets the shared WPS_SID cookie string and applies it to a fixed host; a null or empty id
     * still sets a cookie, only without an id.
     */
    private static void checkAndSetCookie(String wps_id) {
        if (!TextUtils.isEmpty(wps_id)) {
            SettingUrlUtil.WPS_SID = "wps_sid=" + wps_id;
        } else {
            SettingUrlUtil.WPS_SID = "wps_sid= ";
        }
        SettingUrlUtil.setCookie("app.example", SettingUrlUtil.WPS_SID);
    }

    public static void uploadRegId(Context context) {

        UserInfo bean = UserDataStore.getInstance().getUserInfo();
        // No user (signed out: the store holds none) or a userId of 0 means no logged-in user. In
        // that case nothing is uploaded and the success flag is left unchanged.
        if (bean == null || bean.getUserId() == 0) {
            return;
        }
        // An empty regId records failure and stops. Otherwise success is recorded before the
        // request goes out, so the flag means a regId was available, not that the server accepted
        // it.
        String regId = HFPushAbility.getInstance().getRegId(context);
        if (StringUtils.isEmpty(regId)) {
            SharedPrefrenceUtils
                .saveBoolean(context, NormalConfig.IS_SUCCESS_PUSH_REG_ID, false);
            return;
        }
        SharedPrefrenceUtils.saveBoolean(context, NormalConfig.IS_SUCCESS_PUSH_REG_ID, true);
        NetManager netManager = NetManager.getNetManager();
        // The callbacks only log: a non-zero code or an error causes no retry and leaves the flag
        // unchanged.
        netManager.method(netManager.getNetService().uploadPushRegId(regId), new ICommonView() {
            @Override
            public void onError(int whichApi, Throwable throwable) {
                Log.e(TAG, "uploadRegId onError", throwable);
            }

            @Override
            public void onResponse(int whichApi, Object[] t) {
                // The first element of the response array is cast to the bean type this request
                // returns.
                UploadPushRegIdRepsBean bean = (UploadPushRegIdRepsBean) t[0];
                if (bean.getCode() == 0) {
                    Log.e("pushUse", "LoginUtil:上报regId成功");
                }
                Log.e(TAG, "uploadRegId onResponse" + bean.getCode());
            }
        }, UPLOAD_REGID);
    }

    /**
     * 将MQTT设备号-账户id-上传服务器
     */
    public static void addMQTTDeviceIdToServer(String deviceUUID) {
        NetManager netManager = NetManager.getNetManager();
        // The call is one-way: nothing reaches the caller, and errors are only logged.
        netManager.method(netManager.getNetService().getAddFacility(deviceUUID), new ICommonView() {
            @Override
            public void onError(int whichApi, Throwable throwable) {
                Log.e(TAG, "addMQTTDeviceIdToServer onError", throwable);
            }

            @Override
            public void onResponse(int whichApi, Object[] t) {
                ExamineBaseBean bean = (ExamineBaseBean) t[0];
                Log.e(TAG, "addMQTTDeviceIdToServer onResponse" + bean.getCode());
            }
        }, UPLOAD_REGID);
    }

    /**
     * 调用删除设备接口
     */
    public static void delDevice() {
        NetManager netManager = NetManager.getNetManager();
        // Follows the same pattern; the response code is only logged and the caller gets nothing
        // back.
        netManager.method(netManager.getNetService().delDevice(), new ICommonView() {
            @Override
            public void onError(int whichApi, Throwable throwable) {
                Log.e(TAG, "delDevice onError", throwable);
            }

            @Override
            public void onResponse(int whichApi, Object[] t) {
                DelDeviceRespBean bean = (DelDeviceRespBean) t[0];
                Log.e(TAG, "delDevice onResponse" + bean.getCode());
            }
        }, DEL_DEVICE);
    }

    public static void loginOut(Activity activity) {
        // A null activity returns at once, with no toast, no clean-up and no navigation.
        if (activity == null) {
            return;
        }
        //弹出提示框
        ToastUtil.show(activity, "会话已过期,请重新登录", 2);
        SettingUrlUtil.clearCookiesForHost(" ");
        NotificationManager nm = (NotificationManager) activity
            .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted.
        nm.cancelAll();
        MsgArrivedExecutorUtils.destroy();
        // All clean-up steps share one guard. The first exception is logged and the remaining
        // steps are skipped, but the finally block still navigates and updates the badge.
        try {
            if (!NormalConfig.canPopUpAWindow.get()) {
                // Re-enables pop-ups if an earlier flow had blocked them.
                NormalConfig.canPopUpAWindow.set(true);
            }
            NormalConfig.getStackInstance().clear();
            NormalConfig.popDialogSet.clear();
            // Pending OSS uploads are cancelled and their data cleared before the user's data is
            // removed.
            MyOSSUtils.getInstance().cancelTask();
            OssUploadManager.getInstance().cancelOssTask();
            OssUploadManager.getInstance().clearData();
            SharedPrefrenceUtils
                .saveBoolean(activity, "hide_onekeypopview", false);//清除“一键上传”标记

            //清除所有消息
            ClearMqttListCacheEventBus mqttListCacheEventBus = new ClearMqttListCacheEventBus();
            // The sticky clear event reaches subscribers registered now; removeAllStickyEvents
            // then drops it along with every other sticky event, so subscribers that register
            // later never receive it.
            EventBus.getDefault().postSticky(mqttListCacheEventBus);
            //清除Eventbus的缓存
            EventBusManager.removeAllStickyEvents();

            if (UserDataStore.getInstance().getUserInfo() != null) {
                // Must run before clearUserInfo further down, because it reads the current userId
                // to unbind this device from push.
                HFPushAbility.getInstance().deviceUnBind(activity,
                    String.valueOf(UserDataStore.getInstance().getUserInfo().getUserId()));
            }

            /**
             * 登出-清除mqtt token值
             */
            SharedPrefrenceUtils.saveString(activity, "mqttToken", "");
            //重置保存的时间
            SharedPrefrenceUtils.saveLong(activity, "currentTimeCheckMqttToken", 0);
            SharedPrefrenceUtils
                .saveBoolean(activity, " whetherShowUnlock ", false);
            SharedPrefrenceUtils
                .saveString(activity, " showWatermark ", "");
            SharedPrefrenceUtils
                .saveBoolean(activity, "tabmsg_first", true);

            SharedPrefrenceUtils
                .saveBoolean(activity, "tabcommsion_first", true);
            // Clears the device id that loginSuccessDeal saved.
            SharedPrefrenceUtils
                .saveString(Application10.getAppContext(), "uniqueid", "");

            SharedPrefrenceUtils.setDataList(Application10.getAppContext(),
                "savepopmsglist", null);

            SharedPrefrenceUtils
                .putObject(Application10.getAppContext(), "userData", null);
            SharedPrefrenceUtils
                .saveInt(Application10.getAppContext(), "msgsize", 0);

            // Zeroes the in-memory unread count alongside the stored counters and the launcher
            // badge.
            NormalConfig.unreadCornerMark.set(0);

            HFBadgeManager.getInstance().clearBadge();

            SharedPrefrenceUtils
                .saveInt(Application10.getAppContext(), "maxMsgId", 0);
            SharedPrefrenceUtils
                .saveInt(Application10.getAppContext(), "toDoSize", 0);
            SharedPrefrenceUtils
                .saveInt(Application10.getAppContext(), "toDoId", 0);

            //判断InformationFragment是否被创建
            SharedPrefrenceUtils
                .saveBoolean(Application10.getAppContext(),
                    NormalConfig.INFORMATIONFRAGMENTISCREATE, false);

            //退出之后把提交审核缓存的名字清除
            CommissionTypeStatusHelper.getInstance().clearSelectLinkedHashMapCache();

            //设置本地是否检测升级的标致 true（时刻检查）  false（一天检查一次）
            SharedPrefrenceUtils
                .saveBoolean(Application10.getAppContext(), "check_appversion", true);
            //清空用户信息
            UserDataStore.getInstance().clearUserInfo();
            //清除位置信息
            LocationMsgStore.getLocationMsgStoreInstance().clearLocationMsgAndTime();
            //清除applet缓存信息
            HFAppletDataManager.getInstance().clearLocalData();
        } catch (Exception e) {
            Log.e("loginOut", e.toString());
        } finally {
            // Runs even when clean-up threw, so the user always ends up on the password login
            // screen.
            ActivityAppManager.getInstance().jumpToPasswordLoginActivity(activity);
            // On the normal path this count is read after clearBadge and pushed to the app icon;
            // if the try stopped before clearBadge, whatever count remains is shown.
            int unreadMsgCount = HFBadgeManager.getInstance().getApplicationBadge();
            ApplicationAngleMarkUtil.setCount(
                Application10.getAppContext(),
                unreadMsgCount);
        }
    }
}
