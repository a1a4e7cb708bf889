// Stand-in for the JPush Android SDK (cn.jpush / cn.jiguang, not on Maven Central): a notification look with action buttons.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MultiActionsNotificationBuilder extends BasicPushNotificationBuilder {
    public final List<String[]> actions = new ArrayList<>();

    public MultiActionsNotificationBuilder(Context context) {
        super(context);
    }

    public void addJPushAction(int drawable, String text, String extra) {
        actions.add(new String[]{String.valueOf(drawable), text, extra});
    }
}
