/*
 * Bridge plugin that registers the actions listed by PrepareFilterUtil and passes each event to
 * the executor that PrepareFilterUtil.findExecutor returns for its action. Every event first
 * forces portrait orientation. While the " showWatermark " preference is empty, an event also
 * draws a watermark with the user's name and employee number and sets the preference; onRelease
 * clears it again. Only the last event is kept, so release reaches only the executor for that last
 * action.
 */
package com.galdarix.hfapp.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.hfapp.js.util.PrepareFilterUtil;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.utils.WaterMarkUtil;

import java.lang.reflect.Field;
import java.util.Map;

public class MyJSApiPlugin extends H5SimplePlugin {

    /**
     * Holds only the most recent event; onRelease uses its action to pick the executor to release.
     */
    private H5Event mEvent;

    private Activity activity;

    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        PrepareFilterUtil.composeFilter(filter);

    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        mEvent = event;

        activity = context.getActivity();
        // Applied on every bridge call, so a page rotated to landscape returns to portrait
        // whenever it calls a jsapi.
        activity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        String action = event.getAction();

        String userName = UserDataStore.getInstance().getUserInfo().getEmployeeName();
        String showWatermark = SharedPrefrenceUtils.getString(activity, " showWatermark ");
        String userNo = UserDataStore.getInstance().getUserInfo().getGroupEmployeeNo();
        // The key and the stored value both contain spaces, so reads and writes must use exactly "
        // showWatermark " to hit the same entry. The flag is set before the watermark is drawn, so
        // a null top activity still marks it as shown.
        if ("".equals(showWatermark)) {
            SharedPrefrenceUtils.saveString(activity, " showWatermark ", " showWatermark ");
            if (getTopActivity() != null) {
                WaterMarkUtil.showWatermarkView(activity, userName + "  工号" + userNo, false);
            }
        }
        // The executor's return value becomes this plugin's handled flag.
        return PrepareFilterUtil.findExecutor(action).doJavaScriptCommand(event, context);
    }

    public void onRelease() {
        super.onRelease();
        // Clearing the flag lets the next event draw the watermark again. activity comes from the
        // last event and is still null if no event arrived.
        SharedPrefrenceUtils.saveString(activity, " showWatermark ", "");

        // Without a prior event there is no action to look up, so no executor is released.
        if (mEvent != null) {
            PrepareFilterUtil.findExecutor(mEvent.getAction()).onRelease();
        }
    }

    // finds the first non-paused activity through ActivityThread internals
    private static Activity getTopActivity() {
        try {
            @SuppressLint("PrivateApi") Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            // Returns the first record whose "paused" flag is false; the map's iteration order
            // decides which one wins when several are not paused.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
