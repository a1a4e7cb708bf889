// Stand-in for the JPush Android SDK (cn.jpush / cn.jiguang, not on Maven Central): how pushed notifications look.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
