/*
 * Handles the broadcast sent when a push notification is tapped. For the action
 * "notification_clicked" it opens the notification's "url" extra when one is present, and
 * otherwise brings up HomeActivity.
 */
package com.galdarix.hfapp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.utils.msgarrived.GotoAppletOrWeb;

/**
 * @Description: 推送广播
 */
public class NotificationControlReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("通知", "点击了通知栏 -->" + intent.getStringExtra("body"));
        // Any other action is ignored after the log line.
        if (intent.getAction().equals("notification_clicked")) {
            //通知点击
            String url = intent.getStringExtra("url");
            if (StringUtils.isNotEmpty(url)) {
                GotoAppletOrWeb.startPage(context,url);
            } else {
                // FLAG_ACTIVITY_NEW_TASK is required here because a receiver's context is not an
                // Activity.
                Intent intentMain = new Intent(context, HomeActivity.class);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intentMain);
            }
        }
    }
}
