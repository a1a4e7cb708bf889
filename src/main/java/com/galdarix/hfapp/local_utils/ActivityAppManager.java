/*
 * Singleton that tracks live activities in static collections: a set and a stack for ordinary
 * activities, and a separate set for PasswordLoginActivity instances. addActivity and
 * destroyeActivity keep these collections in step. exit finishes the ordinary activities it
 * tracks, getCurrentActivity reads the top of the stack, and jumpToPasswordLoginActivity uses a
 * saved LOGGEDOUT flag so its logout runs only once.
 */
package com.galdarix.hfapp.local_utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.activity.login.PasswordLoginActivity;
import com.galdarix.hfapp.utils.NormalConfig;

import java.util.HashSet;
import java.util.Stack;

/**
 * @Description Activity    Manager.
 *
 */
public class ActivityAppManager {
    private static ActivityAppManager instance = new ActivityAppManager();

    private static HashSet<Activity> hashSet = new HashSet<>();
    private static Stack<Activity> activityStack = new Stack<>();
    private static HashSet<Activity> passwordLoginSet = new HashSet<>();

    private ActivityAppManager() {
    }

    public static ActivityAppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        try {
            // 密码登录Activity不加入管理
            if (!(activity instanceof PasswordLoginActivity)) {
                // Adding the same activity twice keeps one entry in the set but pushes it twice
                // onto the stack.
                hashSet.add(activity);
                activityStack.push(activity);
            } else {
                passwordLoginSet.add(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：退出应用
     */
    public void exit() {

        try {
            // Only the set is iterated to finish activities; the stack is simply cleared
            // afterwards.
            for (Activity activity : hashSet) {
                if (activity != null) {

                    activity.finish();
                }
            }
            if (hashSet.size() > 0) {

                hashSet.clear();
            }
            activityStack.clear();
        } catch (Exception e) {
            e.printStackTrace();
            // Even on failure both collections are emptied, so later calls do not see activities
            // that were already finished.
            if (hashSet.size() > 0) {

                hashSet.clear();
            }
            activityStack.clear();
        }

    }

    public void destroyeActivity(Activity object) {
        // Login activities are dropped from their own set first, so they are removed even when the
        // ordinary set is empty and the method returns early.
        passwordLoginSet.remove(object);
        if (null == hashSet || hashSet.isEmpty()) {
            return;
        }
        if (hashSet.contains(object)) {
            removeActivity(object);
        }
        // Stack.remove(Object) removes only the first occurrence, so an activity pushed twice
        // leaves one entry behind.
        activityStack.remove(object);
    }

    private void removeActivity(Activity activity) {
        if (null != hashSet && hashSet.contains(activity)) {
            hashSet.remove(activity);
        }
    }

    /**
     * 功能：获取当前界面
     */
    public Activity getCurrentActivity() {
        // Returns the most recently added ordinary activity still tracked, or null when none are.
        if (activityStack.size() > 0) {
            return activityStack.peek();
        } else {
            return null;
        }
    }

    /**
     * Returns the live shared set, so changes made by the caller affect the manager's own
     * tracking.
     */
    public HashSet<Activity> getHashSet() {
        return hashSet;
    }

    public void setHashSet(HashSet<Activity> hashSet) {
        // Replaces the static set for every user of the manager; the stack and the login set stay
        // untouched.
        ActivityAppManager.hashSet = hashSet;
    }
    public void jumpToPasswordLoginActivity(Activity activity) {
        // 尚未处于登出状态时才执行登出
        if (!SharedPrefrenceUtils.getBoolean(activity, NormalConfig.LOGGEDOUT)) {
            Log.e("ActivityAppM", "jumpToPasswordLoginActivity  "+"退出登录");
            Application10.manager.exit();
            activity.startActivity(new Intent(activity, PasswordLoginActivity.class));
            activity.finish();
            //保存退出登录标志
            SharedPrefrenceUtils.saveBoolean(activity, NormalConfig.LOGGEDOUT,true);
        }
    }

    public boolean isHavePasswordLoginActivity() {
        // Only PasswordLoginActivity instances enter passwordLoginSet, so this returns true
        // exactly when that set is non-empty.
        return passwordLoginSet.parallelStream().anyMatch(activity -> {
            if (activity instanceof PasswordLoginActivity) {
                return true;
            }
            return false;
        });
    }
}
