/*
 * Sets the unread badge count on the app icon according to the device maker. setCount lowercases
 * the manufacturer name and dispatches on it. Names matching "huawei" or "honor" go to a launcher
 * content provider. Names matching "xiaomi" or "redmi" post a notification that carries the count,
 * and other makers get no badge. The notification path creates a badge-enabled channel on Android
 * 8 and above and reuses one notification id, so each count replaces the last. It also tries to
 * set a MIUI message-count field through reflection.
 */
package com.galdarix.hfapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.TransferActivity;
import com.galdarix.hfapp.local_utils.DeviceUtils;

import java.lang.reflect.Method;

/**
 * @Description: 角标
 */
public class ApplicationAngleMarkUtil {
    /**
     * Id shared by every badge notification. The shown code never changes it, so each post
     * replaces the previous one.
     */
    private static int notificationId = 0;

    /**
     * 按厂商设置角标，支持华为和小米
     *
     * @param context
     * @param count
     */
    public static void setCount(Context context, int count) {
        // Matching with indexOf means any maker name that contains one of these words qualifies.
        String manufacturer = DeviceUtils.getManufacturer().toLowerCase();
        if (manufacturer.indexOf("huawei") >= 0 || manufacturer.indexOf("honor") >= 0) {
            setHuaweiAngleMark(context, count);
        } else if (manufacturer.indexOf("xiaomi") >= 0 || manufacturer.indexOf("redmi") >= 0) {
            // On the notification path a count of zero posts nothing, so an earlier badge
            // notification stays, while the launcher path passes zero through.
            if (count > 0) {
                setNotificationBadge(context, count);
            }
        }
    }

    /**
     * 设置华为角标
     * @param context
     * @param count
     */
    private static void setHuaweiAngleMark(Context context, int count) {
        // The bundle names this package, the launch activity class and the count, and is sent to
        // the launcher provider's "change_badge" method.
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", "com.galdarix.hfapp.SplashActivity");
        extra.putInt("badgenumber", count);
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
    }

    /**
     * 设置小米角标
     * @param context
     * @param count
     */
    private static void setXiaomiAngleMark(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context)
                .setContentTitle("title")
                .setContentText("text")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .build();
        try {
            Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            Method method = miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(miuiNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //需要注意动态权限
        manager.notify(0, notification);
    }

    /**
     * 通过通知设置消息角标
     *
     * @param context 上下文信息
     * @param count   设置的消息数量
     */
    public static boolean setNotificationBadge(Context context, int count) {
        String channelName = "badge";
        //获取系统通知管理服务
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns false only when the notification service is unavailable, and true after posting
        // otherwise.
        if (mNotificationManager == null) {
            return false;
        }
        //Android 8.0及以上需要设置渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and name are both "badge" and must match the builder's channel id
            // below. Creating the same channel again on later calls does not add a second channel.
            NotificationChannel channel = new NotificationChannel(channelName, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(channel);
        }
        //跳转的页面
        Intent intent = new Intent(context, TransferActivity.class);
        intent.setAction("notification.use.badge");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //Android 12及以上需要指定PendingIntent的可变性
        PendingIntent pendingIntent;
        // API 31 and above require a mutability flag, so FLAG_IMMUTABLE is used there, and older
        // releases use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification badge = new NotificationCompat.Builder(context, channelName)
                .setContentTitle("海融云服")
                .setContentText("您有" + count + "条未读消息")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher_round)
                //点击后自动取消
                .setAutoCancel(true)
                .setChannelId(channelName)
                //小图标角标类型
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                //点击跳转
                .setContentIntent(pendingIntent)
                .build();
        // Also sets the count on the notification itself, for launchers that read
        // Notification.number.
        badge.number = count;
        //先取消再更新才有效
        mNotificationManager.cancel(notificationId);
        //反射设置MIUI角标数，需要注意动态权限
        try {
            // The extraNotification field exists only on some system builds. Elsewhere the lookup
            // throws, the error is printed, and the notification is still posted.
            Object miuiNotification = badge.getClass().getDeclaredField("extraNotification").get(badge);
            Method method = miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(miuiNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNotificationManager.notify(notificationId, badge);
        MyLogUtil.getInstance().d("角标tag", "角标数：" + count);
        return true;
    }

}
