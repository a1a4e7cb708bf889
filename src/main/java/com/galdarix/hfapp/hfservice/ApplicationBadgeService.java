/*
 * Posts a notification carrying an unread count so the launcher can badge the app icon. Each start
 * intent is handled on the IntentService worker thread: the previous notification is cancelled, a
 * new one is built on the "badge" channel, the count is attached in a way picked from a vendor UI
 * version code in system properties, and the result is posted. onCreate fetches the notification
 * manager before any intent is handled.
 */
package com.galdarix.hfapp.hfservice;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galdarix.hfapp.R;
import com.ta.utdid2.android.utils.SystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApplicationBadgeService extends IntentService {
    private NotificationManager mNotificationManager;
    /**
     * Never changes, so every post replaces the notification posted for the previous intent.
     */
    private int notificationId = 0;
    private static final String NOTIFICATION_CHANNEL = "xiaomi";

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public ApplicationBadgeService(String name) {
        super(name);
    }

    /** The no-argument form Android uses to create the service the manifest declares. */
    public ApplicationBadgeService() {
        this("ApplicationBadgeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Gets data from the incoming Intent
        if (workIntent != null) {
            // A missing extra gives a count of 0.
            int badgeCount = workIntent.getIntExtra("badgeCount", 0);
            // 取消旧通知
            mNotificationManager.cancel(notificationId);
            // 设置并显示通知
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), "badge")
                    .setContentTitle("应用角标")
                    .setContentText("未读提醒")
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setAutoCancel(true)
                    .setChannelId("badge")
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).build();

            /*设置通知渠道，Android8.0以上必须设置，否则通知不显示*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //渠道ID，渠道名字，重要性
                NotificationChannel channel = new NotificationChannel("badge", "badge", NotificationManager.IMPORTANCE_DEFAULT);
                //设置是否显示角标，默认是true
                channel.setShowBadge(true);
                // Created before notify because on API 26 and later a notification on a channel
                // that does not exist is not shown; repeating the call with the same id does not
                // add a second channel.
                mNotificationManager.createNotificationChannel(channel);
            }

            String versionName = SystemProperties.get("ro.miui.ui.version.name", "");
            String versionCode = SystemProperties.get("ro.miui.ui.version.code", "");
            int miuiVersionCode = 0;
            // An empty or non-numeric property makes parseInt throw, leaving the version at 0.
            try {
                miuiVersionCode = Integer.parseInt(versionCode);
            } catch (NumberFormatException e) {
                // 非MIUI系统没有该属性
            }
            // Three cases: 12 and above set Notification.number; 6 to 11 use the reflective call
            // below; anything else, including the 0 from a missing property, posts the
            // notification with no count attached.
            if (miuiVersionCode >= 12){
                notification.number = badgeCount;
            } else{
                // *适配MIUI 6 - 11 角标兼容*
                if(miuiVersionCode >= 6 && miuiVersionCode <= 11){
                    try {
                        // Reads a vendor field and calls setMessageCount on it by reflection; if
                        // either is absent the exception is printed and the notification is still
                        // posted without a count.
                        Field field = notification.getClass().getDeclaredField("extraNotification");
                        Object extraNotification = field.get(notification);
                        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                        method.invoke(extraNotification, badgeCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            mNotificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Needs API 26 for NotificationChannel and the manager set in onCreate; registers a channel
     * under the NOTIFICATION_CHANNEL id.
     */
    private void setupNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL, "ShortcutBadger Sample", NotificationManager.IMPORTANCE_DEFAULT);
        mNotificationManager.createNotificationChannel(channel);
    }
}
