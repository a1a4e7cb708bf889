/*
 * Receives push SDK events and passes four kinds to the app through one static callback:
 * registration, notification arrival, notification tap and alias results. Each forward is skipped
 * while that callback is null, so such events are then only logged. All other events are logged
 * and handed to the superclass. For a tapped notification, the platform code is turned into a
 * channel name before it is forwarded.
 */
package com.android.jgpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class JGPushReceiver extends JPushMessageReceiver {
    private static String TAG = "JGPushReceiver";
    /**
     * Shared by all receiver instances, and each assignment replaces the previous callback.
     */
    public static JGMsgCallback jgMsgCallback;

    public JGPushReceiver(){

    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Log.e(TAG+"JPush", "onRegister->" + registrationId);
        if(jgMsgCallback != null){
            // Forwarded on every onRegister call, not only on a first one.
            jgMsgCallback.jgOnlyFirstRegisterSuccessGetRegId(registrationId);
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG+"JPush", "onConnected->" + isConnected);
        super.onConnected(context, isConnected);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        if(jgMsgCallback != null){
            // The whole notification goes over as its toString text, not as separate fields.
            jgMsgCallback.jgPushMsgArrived(notificationMessage.toString());
        }
        JPushInterface.getRegistrationID(context);
        Log.d(TAG+"JPush", "onNotifyMessageArrived->" + notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.d(TAG+"JPush", "onNotifyMessageOpened->" + notificationMessage.toString());
        // Unlike most overrides here, this one does not call the superclass method. It passes the
        // extras string and the receiver's context through unchanged.
        if(jgMsgCallback != null){
            String channel = getPushSDKName(notificationMessage.platform);
            jgMsgCallback.jgPushMsgArrivedClick(channel,notificationMessage.notificationExtras,context);
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        String info = "onAliasOperatorResult->" + jPushMessage.getAlias() + ";code:" + jPushMessage.getErrorCode();
        Log.d(TAG+"JPush", info);
        if(jgMsgCallback != null){
            // The alias and the SDK error code are passed through without interpretation.
            jgMsgCallback.bindAliasResult(jPushMessage.getAlias(), jPushMessage.getErrorCode());
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        // Dismissals, connection changes, mobile-number results, commands and multi-action clicks
        // are only logged and handed to the superclass, never to the callback.
        String message = "onNotifyMessageDismiss->" + notificationMessage.notificationExtras;
        Log.d(TAG+"JPush", message);
        super.onNotifyMessageDismiss(context, notificationMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        String info = "onMobileNumberOperatorResult->" + jPushMessage.getMobileNumber();
        Log.d(TAG+"JPush", info);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
    }

    /**
     * Codes 1 to 6 and 8 each select their own string. Any other value, such as 0 or 7, leaves the
     * default jpush.
     */
    private String getPushSDKName(int platform) {
        Log.i(TAG, "deal 1" + platform);
        String sdkName = "jpush";
        switch(platform) {
            case 1:
                sdkName = "xiaomi";
                break;
            case 2:
                sdkName = "huawei";
                break;
            case 3:
                sdkName = "meizu";
                break;
            case 4:
                sdkName = "oppo";
                break;
            case 5:
                sdkName = "vivo";
                break;
            case 6:
                sdkName = "asus";
                break;
            case 8:
                sdkName = "fcm";
                break;
        }
        return sdkName;
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        String message = "onMultiActionClicked";
        Log.d(TAG+"JPush", message);
    }
}
