/*
 * Adapts the JPush SDK to the app's HFPushInterface, so callers drive push through one interface
 * while JPush does the work. init must run first: it stores the HFPushMsgCallback, grants
 * collection consent, turns on debug logging, starts JPush and installs a listener in
 * JGPushReceiver's static jgMsgCallback field. Registration IDs, arrived messages, receiver-side
 * clicks and alias results reach the app through that listener. Clicks delivered as an opening
 * Intent go instead through checkIsPushIntent and receivePushMsgUseIntent, which read the payload,
 * report the open to JPush and notify the stored callback. Most other methods pass their arguments
 * straight to JPushInterface.
 */
package com.galdarix.hfapp.ability.push.impl;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.internal.JConstants;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.MultiActionsNotificationBuilder;
import cn.jpush.android.data.JPushLocalNotification;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.jgpush.JGMsgCallback;
import com.android.jgpush.JGPushReceiver;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.ability.push.HFPushInterface;
import com.galdarix.hfapp.ability.push.HFPushMsgCallback;

import java.util.Set;

public class JGPushImpl implements HFPushInterface {
    private static String TAG = "JGPushImpl";
    /**
     * Set by init and read only by receivePushMsgUseIntent, so init must run before an opening
     * Intent is handled; the receiver listener uses init's parameter directly instead.
     */
    private HFPushMsgCallback hfPushCallback;
    //消息id
    private static final String KEY_MSGID = "msg_id";
    //标题
    private static final String KEY_TITLE = "n_title";
    //当前通知在哪个子push sdk下推送返回对应的标签
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    //内容
    private static final String KEY_CONTENT = "n_content";
    //附加字段
    private static final String KEY_EXTRAS = "n_extras";

    /**
     * Cached registration ID, filled by the first-registration callback or on demand by getRegId.
     */
    private String registrationId;
    /**
     * Request number for setAlias and deleteAlias, shared by both and incremented after every use,
     * so each alias request carries its own number.
     */
    private int sequence = 1;

    @Override
    public void init(Context context, final HFPushMsgCallback hfPushMsgCallback) {
        hfPushCallback = hfPushMsgCallback;
        Log.e("pushUse","JGPushImpl init");
        // Consent is granted before JPushInterface.init so the SDK starts with it on;
        // setAuthResult can change it later.
        JCollectionAuth.setAuth(context,true);
        JConstants.CMD_TO_PRINT_ALL_LOG = true;//控制台验证推送状态打印日志开关
        JCoreInterface.setDebugMode(true);
        JPushInterface.setDebugMode(true);//打开日志开关
        JPushInterface.init(context);
        // The receiver reports SDK events through this static field, so each init replaces the
        // listener and only the most recent instance receives events.
        JGPushReceiver.jgMsgCallback = new JGMsgCallback() {
            //首次注册成功获取到regid时回调
            @Override
            public void jgOnlyFirstRegisterSuccessGetRegId(String registrationId) {
                // Caching the ID here lets getRegId return it without querying the SDK.
                JGPushImpl.this.registrationId = registrationId;
                hfPushMsgCallback.callbackRegId(registrationId);
            }

            //收到消息
            @Override
            public void jgPushMsgArrived(String msgValue) {
                Log.e(TAG,"jgPushMsgArrived"+msgValue);
                hfPushMsgCallback.pushMsgArrived(msgValue);
            }

            @Override
            public void jgPushMsgArrivedClick(String which,String msgValue, Context context) {
                Log.e(TAG,"jgPushMsgArrivedClick"+msgValue);
                // The click payload is parsed as JSON and only its url field is forwarded; false
                // marks a click that came through the receiver, unlike the true sent from
                // receivePushMsgUseIntent.
                JSONObject jsonObject = JSONObject.parseObject(msgValue);
                String url = jsonObject.getString("url");
                hfPushMsgCallback.pushMsgClick(false,url, context);
            }

            @Override
            public void bindAliasResult(String responseRequestJson, int responseCode) {
                hfPushMsgCallback.bindAliasResultCallback(responseRequestJson,responseCode);
            }
        };
    }

    //设置通知
    public void setNotificationStyle(Context context){
         // Makes the three-action builder the SDK's default notification style.
         JPushInterface.setDefaultPushNotificationBuilder(createMultiActionsNotification(context));
    }

    /**
     * Plain style: fingerprint status-bar icon, cleared when tapped, using the system sound,
     * vibration and light defaults.
     */
    private BasicPushNotificationBuilder createBasicPushNotification(Context context) {

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.icon_fingerprint;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;  //设置为自动消失并显示呼吸灯
        builder.notificationDefaults = Notification.DEFAULT_ALL;  //设置为铃声、震动与呼吸灯都要

        return builder;
    }

    /**
     * Three action buttons labelled first, second and third share one icon, and each carries its
     * own extra string.
     */
    private MultiActionsNotificationBuilder createMultiActionsNotification(Context context) {
        MultiActionsNotificationBuilder builder = new MultiActionsNotificationBuilder(context);
        builder.addJPushAction(R.drawable.jpush_ic_richpush_actionbar_back, "first", "my_extra1");
        builder.addJPushAction(R.drawable.jpush_ic_richpush_actionbar_back, "second", "my_extra2");
        builder.addJPushAction(R.drawable.jpush_ic_richpush_actionbar_back, "third", "my_extra3");

        return builder;
    }

    private void handleOpenClick() {
    }

    @Override
    public void deviceBind(Context context, String alias) {
        // Post-increment sends the current value and then advances it: the first bind sends 1 and
        // leaves sequence at 2.
        JPushInterface.setAlias(context,sequence++,alias);
    }

    @Override
    public void deviceUnBind(Context context, String alias) {
        // alias is not used, because deleteAlias clears whatever alias is currently set.
        JPushInterface.deleteAlias(context,sequence++);
    }


    @Override
    public String getRegId(Context context) {
        // A null, empty or literal "null" value in any letter case counts as missing and triggers
        // an SDK lookup; any other value is returned from the cache.
        if(null == registrationId || registrationId.length() == 0 || registrationId.equalsIgnoreCase("null")){
            registrationId = JPushInterface.getRegistrationID(context);
        }
        Log.e(TAG+"JPush","registrationId:"+registrationId);
        return registrationId;
    }

    @Override
    public void receivePushMsgUseIntent(Context context,Intent intent) {
        String notificationContent = null;
        Log.e("pushUse","JGPushImpl:receivePushMsgUseIntent");
        Log.d(TAG, "用户点击打开了通知");
        // The data URI is checked first, and its whole string is treated as the JSON payload.
        if (intent.getData() != null) {
            notificationContent = intent.getData().toString();
            Log.e(TAG, "huawei msg content is " + notificationContent);
        }

        // Fallback source: the JMessageExtra extra, used only when the data URI is absent or gave
        // empty text.
        if(TextUtils.isEmpty(notificationContent)){
            if(intent.getExtras() != null){
                notificationContent = intent.getExtras().getString("JMessageExtra");
            }
        }
        // Neither source produced text, so nothing is parsed, reported or passed to the callback.
        if(TextUtils.isEmpty(notificationContent)){
            return;
        }

        //解析自定义 Json 格式的内容
        try {
            JSONObject contentJson = JSONObject.parseObject(notificationContent);
            String msgId = contentJson.getString(KEY_MSGID);
            // rom_type tells which push channel delivered the notification; it is narrowed to a
            // byte for reportNotificationOpened, and fastjson's getIntValue yields 0 when the key
            // is absent.
            byte sdkTypeTint=(byte) contentJson.getIntValue(KEY_WHICH_PUSH_SDK);
            String title = contentJson.getString(KEY_TITLE);
            String content = contentJson.getString(KEY_CONTENT);
            String extras = contentJson.getString(KEY_EXTRAS);
            // url stays empty when the payload has no n_extras, so the callback still fires, with
            // an empty string.
            String url = "";
            if(!TextUtils.isEmpty(extras)){
                JSONObject extraJson = JSONObject.parseObject(extras);
                url = extraJson.getString("url");
            }
            //上报点击事件
            JPushInterface.reportNotificationOpened(context, msgId,sdkTypeTint);
            Log.e("pushUse","JGPushImpl:receivePushMsgUseIntent"+hfPushCallback);
            // true marks a click that arrived as an opening Intent.
            hfPushCallback.pushMsgClick(true,url, context);
        } catch (JSONException e) {
            // Invalid JSON is only logged; neither JPush nor the app callback hears about the
            // click.
            Log.w(TAG, "parse notification error");
        }
    }

    /**
     * Looks at the same two sources as receivePushMsgUseIntent, a non-empty data URI or a
     * JMessageExtra key in the extras, but only checks that they exist, so true does not promise
     * the payload will parse.
     */
    @Override
    public boolean checkIsPushIntent(Intent intent) {
        String notificationContent = null;
        if (intent.getData() != null) {
            notificationContent = intent.getData().toString();
        }
        if(!TextUtils.isEmpty(notificationContent)){
            return true;
        }else{
            if(intent.getExtras()!= null){
                Set<String> keys = intent.getExtras().keySet();
                if(keys.contains("JMessageExtra")){
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }
    }

    @Override
    public void setBadgeNumber(Context context,int badgeNumb) {
        JPushInterface.setBadgeNumber(context, badgeNumb);
    }

    @Override
    public void setChannel(Context context, String channel) {
        JPushInterface.setChannel(context,channel);
    }

    /**
     * Returns the SDK's integer status as is, without turning it into a boolean.
     */
    @Override
    public int checkNotificationEnabled(Context context) {
        return JPushInterface.isNotificationEnabled(context);
    }

    @Override
    public void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    @Override
    public void resumePush(Context context) {
        JPushInterface.resumePush(context);
    }

    @Override
    public boolean checkPushIsStop(Context context) {
        return JPushInterface.isPushStopped(context);
    }

    @Override
    public void configChannel(Context context, String channel) {
        // Same call as setChannel.
        JPushInterface.setChannel(context,channel);
    }

    @Override
    public Set<String> filterValidTag(Set<String> tags) {
        return JPushInterface.filterValidTags(tags);
    }

    @Override
    public void setMobileNumb(Context context, int sequence, String mobileNumb) {
        // Uses the caller's sequence, not the counter shared by the alias calls.
        JPushInterface.setMobileNumber(context,sequence,mobileNumb);
    }

    @Override
    public void onResume(Context context) {
        JPushInterface.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        JPushInterface.onPause(context);
    }

    @Override
    public void reportNotification(Context context, String notificationId) {
        JPushInterface.reportNotificationOpened(context, notificationId);
    }

    @Override
    public void clearAllNotificationMsg(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    @Override
    public void clearNotificationUseId(Context context,int id) {
        JPushInterface.clearNotificationById(context,id);
    }
    @Override
    public void setReceivePushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        // days and the start and end hours go to JPush unchanged; no range is checked here.
        JPushInterface.setPushTime(context,days,startHour,endHour);
    }

    @Override
    public void setSilencePushTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        // Hours and minutes for the quiet period are passed through without checks.
        JPushInterface.setSilenceTime(context,startHour,startMinute,endHour,endMinute);
    }

    @Override
    public void setPowerMode(Context context, boolean open) {
        JPushInterface.setPowerSaveMode(context,open);
    }

    @Override
    public void setLatestNotificationNumber(Context context, int num) {
        JPushInterface.setLatestNotificationNumber(context,num);
    }

    @Override
    public void stopCrashLog(Context context) {
        JPushInterface.stopCrashHandler(context);
    }

    @Override
    public void startCrashLog(Context context) {
        JPushInterface.initCrashHandler(context);
    }

    @Override
    public void setAuthResult(Context context, boolean authResult) {
        // Overrides the consent flag that init set to true.
        JCollectionAuth.setAuth(context,authResult);
    }

    @Override
    public void addLocalNotification(Context context, long notificationId, String title, String body, String extras) {
        JPushLocalNotification jPushLocalNotification = new JPushLocalNotification();
        jPushLocalNotification.setBuilderId(0);
        jPushLocalNotification.setTitle(title);
        jPushLocalNotification.setContent(body);
        jPushLocalNotification.setExtras(extras);
        // The caller's notificationId is kept so removeLocalNotification can later remove this
        // same notification.
        jPushLocalNotification.setNotificationId(notificationId);
        //立即广播
        jPushLocalNotification.setBroadcastTime(System.currentTimeMillis());
        JPushInterface.addLocalNotification(context, jPushLocalNotification);
    }

    /**
     * Takes the same id that was given to addLocalNotification.
     */
    public void removeLocalNotification(Context context, long notificationId) {
        JPushInterface.removeLocalNotification(context, notificationId);
    }

    @Override
    public void clearLocalNotification(Context context) {
        // Clears every local notification at once, where removeLocalNotification clears a single
        // id.
        JPushInterface.clearLocalNotifications(context);
    }
}
