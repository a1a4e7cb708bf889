package com.galdarix.hfapp.Frame.tasks;

import android.content.Context;
import android.util.Log;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.ability.push.HFPushAbility;
import com.galdarix.hfapp.manager.CallbackListener;
import com.galdarix.hfapp.utils.login.LoginUtil;
import com.smartzheng.launcherstarter.task.Task;

import java.util.Map;

/**
 * Start task (after privacy consent): push is authorised, its listeners are set (a new registration id
 * is uploaded for a signed-in user; an opened notification is routed by HFPushAbility), then push starts.
 */
public class PushTask extends Task {
    private static final String TAG = "PushTask";

    @Override
    public void run() {
        final Context context = Application10.getAppContext();
        HFPushAbility ability = HFPushAbility.getInstance();
        ability.setAuthResult(context, true);
        ability.pushRegisterSuccessCallBackRegId(new CallbackListener() {
            @Override
            public void completeCallback(boolean isSuccess, String errorInfo, Map content) {
                // uploads only for a signed-in user
                LoginUtil.uploadRegId(context);
            }
        });
        ability.setNotificationCallback(new CallbackListener() {
            @Override
            public void completeCallback(boolean isSuccess, String errorInfo, Map content) {
                Log.d(TAG, "push message arrived: " + content.get("receivePushMsg"));
            }
        }, new CallbackListener() {
            @Override
            public void completeCallback(boolean isSuccess, String errorInfo, Map content) {
                Context intentContext = (Context) content.get("intentContext");
                HFPushAbility.getInstance().dealClickNotification(intentContext == null ? context : intentContext,
                        (String) content.get("clickNotificationMsg"));
            }
        });
        ability.initPush(context);
    }
}
