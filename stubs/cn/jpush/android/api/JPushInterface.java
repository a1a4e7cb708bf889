// Stand-in for the JPush Android SDK (cn.jpush / cn.jiguang, not on Maven Central; io.github.jpush:jiguang-sdk there is the
// server-side REST client). There is no push server here: the interface keeps its settings (alias, tags,
// channel, badge, stop/resume, auth) on the device; the registration id is the one the SDK last handed to the
// app's JPushMessageReceiver (see JPushMessageReceiver.EVENT_REGISTRATION); alias calls answer the app's
// receivers through onAliasOperatorResult with code 0 once a registration exists, else 6002 (not registered).
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static BasicPushNotificationBuilder defaultBuilder;

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Here init only records a flag. JPush's init starts the SDK and connects to its push server,
     * which is what leads to a registration id.
     */
    public static void init(Context context) {
        prefs(context).edit().putBoolean("inited", true).apply();
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        boolean registered = !getRegistrationID(context).isEmpty();
        if (registered) {
            prefs(context).edit().putString("alias", alias).apply();
        }
        answerAlias(context, sequence, alias, registered ? 0 : 6002);
    }

    public static void deleteAlias(Context context, int sequence) {
        String alias = prefs(context).getString("alias", null);
        prefs(context).edit().remove("alias").apply();
        answerAlias(context, sequence, alias, 0);
    }

    private static void answerAlias(Context context, int sequence, String alias, int code) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVER_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_EVENT, JPushMessageReceiver.EVENT_ALIAS);
        intent.putExtra("sequence", sequence);
        intent.putExtra("alias", alias);
        intent.putExtra("errorCode", code);
        context.sendBroadcast(intent);
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && tag.matches("[\\w@!#$&*+=.|\\u4e00-\\u9fa5]{1,40}")) {
                    valid.add(tag);
                }
            }
        }
        return valid;
    }

    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt("badge", number).apply();
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString("channel", channel).apply();
    }

    /** 1 when the app's notifications are enabled, else 0. */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /**
     * The number is only stored here and no callback follows. JPush reports it to its server and
     * answers through onMobileNumberOperatorResult with the sequence.
     */
    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
        prefs(context).edit().putString("mobileNumber", mobileNumber).apply();
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSdk) {
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotificationById(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * This does nothing here, so pushes are not limited to these days and hours as JPush would
     * limit them; setSilenceTime below does nothing either.
     */
    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }

    public static void setPowerSaveMode(Context context, boolean open) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void stopCrashHandler(Context context) {
    }

    public static void initCrashHandler(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /**
     * Only the content is stored, under the id. Nothing is scheduled or shown at the broadcast
     * time as JPush would do.
     */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        prefs(context).edit().putString("local" + notification.getNotificationId(), notification.getContent()).apply();
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        prefs(context).edit().remove("local" + notificationId).apply();
    }

    public static void clearLocalNotifications(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith("local")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
