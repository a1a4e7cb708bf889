/*
 * Process-wide facade for push notifications that forwards most push operations to one
 * HFPushInterface implementation and turns that implementation's events into CallbackListener
 * calls carrying parameter maps. getInstance creates the singleton lazily, and its constructor
 * fills the static implementation field. Callers register listeners through
 * pushRegisterSuccessCallBackRegId, setNotificationCallback and deviceBind, then call initPush.
 * initPush gives the implementation one HFPushMsgCallback that reads those listener fields when
 * each event arrives, so the listeners should be set before events come in. initPush also
 * registers the notification channel. dealClickNotification sends a tapped message into the
 * running app or launches SplashActivity carrying it.
 */
package com.galdarix.hfapp.ability.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.SplashActivity;
import com.galdarix.hfapp.ability.push.impl.JGPushImpl;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.utils.ApplicationStatusUtil;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

public class HFPushAbility {
    /**
     * Static, and set only by the private constructor, which runs once through getInstance.
     */
    private static HFPushInterface hfPushInterface;

    private static String TAG = "HFPushAbility";
    private CallbackListener callbackPushRegIdInterface;

    public final static AtomicReference<HFPushAbility> instance = new AtomicReference<>();

    private HFPushAbility() {
        hfPushInterface = new JGPushImpl();
    }

    public static HFPushAbility getInstance() {
        // Double-checked creation. The outer check skips the lock once the instance exists; the
        // inner check stops two threads that both saw null from each creating an instance.
        if (instance.get() == null) {
            synchronized (HFPushAbility.class) {
                if (instance.get() == null) {
                    instance.set(new HFPushAbility());
                }
            }
        }
        return instance.get();
    }

    public void initPush(Context mContext) {
        // All implementation events go through this one anonymous callback. Each handler looks up
        // its listener field only when called, so listeners replaced later still receive events.
        hfPushInterface.init(mContext, new HFPushMsgCallback() {

            @Override
            public void callbackRegId(String regId) {
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("regId", regId);
                // The registration id is handed over under the key "regId", with success true and
                // a fixed message.
                callbackPushRegIdInterface.completeCallback(true, "success get regId", paramMap);
            }

            @Override
            public void pushMsgClick(boolean isStartInterMode, String clickMsg, Context intentContext) {
                Log.e("pushUse", "HFPushAbility:pushMsgClick");
                Log.d("JPushClick", "极光点击回调：用户点击打开了通知");
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("clickNotificationMsg", clickMsg);
                paramMap.put("intentContext", intentContext);
                paramMap.put("isIntentMode", isStartInterMode);//true是走了intent
                // Receivers read these three keys; intentContext is the Context of the tap, passed
                // through unchanged as a map value.
                clickCallBack.completeCallback(true, "", paramMap);
            }

            @Override
            public void pushMsgArrived(String receivePushMsg) {
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("receivePushMsg", receivePushMsg);
                // The arrived message text is passed under the key "receivePushMsg" with an empty
                // message string.
                receiveCallback.completeCallback(true, "", paramMap);
            }

            @Override
            public void bindAliasResultCallback(String alias, int errorCode) {
                // Only successful bindings (code 0) are passed on, to the callback of the last
                // deviceBind, if any (an unbind at logout may come first in this process).
                if (errorCode == 0 && pushBindAliasCallback != null) {
                    pushBindAliasCallback.bindAliasCallBack(alias, errorCode);
                }
            }
        });
        //初始化各个通道
        initChannel(mContext);
    }


    /**
     * 设置推送注册成功后获取regId的回调
     *
     * @param callBackRegIdInterface
     */
    public void pushRegisterSuccessCallBackRegId(CallbackListener callBackRegIdInterface) {
        // Only stored here; initPush's callback reads it when the registration id arrives.
        callbackPushRegIdInterface = callBackRegIdInterface;
    }

    private CallbackListener receiveCallback;
    private CallbackListener clickCallBack;

    /**
     * Both listeners are replaced together, so passing null for one clears that listener.
     */
    public void setNotificationCallback(
            CallbackListener callbackReceivePushMsg,
            CallbackListener callbackClickNotification) {
        Log.e("pushUse", "setNotificationCallback");
        receiveCallback = callbackReceivePushMsg;
        clickCallBack = callbackClickNotification;
    }

    private PushBindAliasCallback pushBindAliasCallback;

    public void deviceBind(Context context, String userUUID, String account, PushBindAliasCallback callback) {
        // The callback is stored before the empty check, so even a call with an empty id replaces
        // the previous bind callback.
        pushBindAliasCallback = callback;
        if (StringUtils.isEmpty(userUUID)) {
            return;
        }
        // For example, userUUID "42" gives the alias "user42".
        String alias = "user" + userUUID;
        hfPushInterface.deviceBind(context, alias);
    }

    public void deviceUnBind(Context context, String userUUID) {
        // Builds the same "user" + id alias as deviceBind so the unbind targets the alias that was
        // bound. There is no empty check here, so an empty id sends the alias "user".
        String alias = "user" + userUUID;
        hfPushInterface.deviceUnBind(context, alias);
    }

    public void dealClickNotification(Context context, String msg) {
        // On Android versions below N (API 24) a tapped notification is not handled here at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        // If the app already has an activity, a non-empty message opens its target page with the
        // application context, and an empty one brings the app to the front. Otherwise the message
        // rides to SplashActivity in the "pushjump" extra.
        if (ApplicationStatusUtil.getAppActivityIsHave()) {
            if (StringUtils.isNotEmpty(msg)) {
                GotoAppletOrWeb.startPage(Application10.getAppContext(), msg);
            } else {
                ApplicationStatusUtil.setTopApp(context);
            }
        } else {
            //先启动app首页再处理通知
            Intent destinationActivity = new Intent(context, SplashActivity.class);
            destinationActivity.putExtra("pushjump", msg);
            // NEW_TASK is needed because the given context may not be an Activity, and Android
            // requires this flag to start an activity from a non-Activity context.
            destinationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(destinationActivity);
        }
    }

    public String getRegId(Context context) {
        return hfPushInterface.getRegId(context);
    }


    /**
     * The id under which the work channel is registered and later looked up and de-duplicated in
     * initChannel.
     */
    private static String channelIdWork = "101125";
    private String channelIdDay = "101123";
    private String channelNameWork = "工作消息通知";
    private String channelNameDay = "日程通知";

    // 初始化各个通道
    public void initChannel(Context context) {
        // Android 8.0及以上需要创建Channel,否则不显示通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // When the system returns no notification service, no channel is set up.
            if (notificationManager != null) {
                //创建工作消息的通知渠道
                NotificationChannel notificationChannel = new NotificationChannel(
                        channelIdWork, channelNameWork,
                        //重要度，IMPORTANCE_HIGH会有横幅通知，并且伴有声音
                        NotificationManager.IMPORTANCE_HIGH);
                // 是否闪光
                notificationChannel.enableLights(true);
                // 是否震动
                notificationChannel.enableVibration(true);
                // 设置描述
                notificationChannel.setDescription("海融云服工作消息");
                // 是否显示角标
                notificationChannel.setShowBadge(true);
                // setAllowBubbles exists only from Android Q (API 29), hence the separate version
                // guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 设置是否允许气泡通知
                    notificationChannel.setAllowBubbles(true);
                }
                //注册渠道
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationChannel channel = notificationManager.getNotificationChannel(channelIdWork);
                //震动
                channel.getVibrationPattern();
                //通知的声音
                channel.getSound();
                //重要程度
                channel.getImportance();

                //获取所有通道
                List<NotificationChannel> childChannelList = notificationManager.getNotificationChannels();

                // If the system reports no channels at all, the de-duplication check below is
                // skipped.
                if (childChannelList == null || childChannelList.size() == 0) {
                    return;
                }
                // Counts the channels whose id contains the work id as a substring, so ids that
                // merely embed it also count. For example, the work channel plus one other channel
                // whose id contains it gives a count of 2.
                int filterSize = Optional.ofNullable(childChannelList)
                        .orElse(new LinkedList<>()).parallelStream()
                        .filter(item -> item.getId().contains(channelIdWork))
                        .collect(Collectors.toList()).size();
                // When more than one channel matches, only the channel with the exact work id is
                // deleted.
                if (filterSize > 1) {
                    //存在多个匹配的通道,删除
                    notificationManager.deleteNotificationChannel(channelIdWork);
                }
            }
        }

    }

    public void receivePushMsgUseIntent(Context context, Intent intent) {
        Log.e("pushUse", "HFPushAbility:receivePushMsgUseIntent");
        // Receivers hand their raw intent to the implementation, which parses it and may raise the
        // click or arrival events above.
        hfPushInterface.receivePushMsgUseIntent(context, intent);
    }

    public boolean checkIsPushIntent(Intent intent) {
        // The implementation decides whether the intent belongs to push, so a receiver can check
        // before calling receivePushMsgUseIntent.
        return hfPushInterface.checkIsPushIntent(intent);
    }


    public void stopPush(Context context) {
        hfPushInterface.stopPush(context);
    }

    public void resumePush(Context context) {
        hfPushInterface.resumePush(context);
    }

    public boolean checkPushIsStop(Context context) {
        return hfPushInterface.checkPushIsStop(context);
    }

    public void setMobileNumber(Context context, int sequence, String mobileNumber) {
        hfPushInterface.setMobileNumb(context, sequence, mobileNumber);
    }

    public void setAuthResult(Context context, boolean result) {
        hfPushInterface.setAuthResult(context, result);
    }

    public int checkNotificationState(Context context) {
        // Returns the implementation's integer status unchanged; its meaning is set by the
        // implementation.
        return hfPushInterface.checkNotificationEnabled(context)
                ;
    }

    /**
     * 设置保留的最近通知条数
     *
     * @param context
     * @param latestNotificationNumber 通知条数
     */
    public void setLatestNotificationNumber(Context context, int latestNotificationNumber) {
        hfPushInterface.setLatestNotificationNumber(context, latestNotificationNumber);
    }

    /**
     * 添加本地通知
     *
     * @param notificationId 通知id
     * @param title          标题
     * @param content        内容
     * @param extrasStr      附加数据
     */
    public void addLocalNotification(Context context, long notificationId, String title, String content, String extrasStr) {
        hfPushInterface.addLocalNotification(context, notificationId, title, content, extrasStr);
    }

    public void clearLocalNotification(Context context) {
        hfPushInterface.clearLocalNotification(context);
    }

    public void setReceivePushTime(final Context context, Set<Integer> dayOfWeekSet, int dayStartHour, int dayEndHour) {
        // The day set and hours are passed through as given; no range check happens here.
        hfPushInterface.setReceivePushTime(context, dayOfWeekSet, dayStartHour, dayEndHour);
    }

    public void setSilencePushTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        // Hours and minutes are forwarded without validation.
        hfPushInterface.setSilencePushTime(context, startHour, startMinute, endHour, endMinute);
    }

    public void setPowerMode(Context context, boolean isOpen) {
        hfPushInterface.setPowerMode(context, isOpen);
    }

    public void startCrashLog(Context context) {
        hfPushInterface.startCrashLog(context);
    }

    public void stopCrashLog(Context context) {
        hfPushInterface.stopCrashLog(context);
    }
}
