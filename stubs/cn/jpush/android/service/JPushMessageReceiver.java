// Stand-in for the JPush Android SDK (cn.jpush / cn.jiguang, not on Maven Central): the broadcast receiver the SDK hands its events to.
// onReceive turns the SDK's broadcasts (action RECEIVER_MESSAGE, the event in EXTRA_EVENT) into the callbacks: a registration (its id is kept for
// JPushInterface.getRegistrationID), a notification arrived / opened / dismissed, an alias result.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /** The one action the SDK's broadcasts carry; EXTRA_EVENT tells which event it is. */
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";
    public static final String EVENT_REGISTRATION = "registration";
    public static final String EVENT_NOTIFICATION_RECEIVED = "notification_received";
    public static final String EVENT_NOTIFICATION_OPENED = "notification_opened";
    public static final String EVENT_NOTIFICATION_DISMISSED = "notification_dismissed";
    public static final String EVENT_ALIAS = "alias";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.NOTIFICATION_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVER_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String action = intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_REGISTRATION.equals(action)) {
            String id = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
                    .edit().putString("registrationId", id).apply();
            onRegister(context, id);
            // onConnected(true) is reported at once after registration even though no connection
            // exists. JPush calls onConnected when its long connection to the push server changes.
            onConnected(context, true);
        } else if (EVENT_NOTIFICATION_RECEIVED.equals(action)) {
            onNotifyMessageArrived(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (EVENT_NOTIFICATION_OPENED.equals(action)) {
            onNotifyMessageOpened(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (EVENT_NOTIFICATION_DISMISSED.equals(action)) {
            onNotifyMessageDismiss(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (EVENT_ALIAS.equals(action)) {
            JPushMessage message = new JPushMessage();
            message.setAlias(intent.getStringExtra("alias"));
            message.setErrorCode(intent.getIntExtra("errorCode", 0));
            message.setSequence(intent.getIntExtra("sequence", 0));
            onAliasOperatorResult(context, message);
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    /**
     * No broadcast handled here leads to this method, onCommandResult or onMultiActionClicked.
     * JPush calls them for mobile-number results, SDK commands and notification action buttons.
     */
    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
