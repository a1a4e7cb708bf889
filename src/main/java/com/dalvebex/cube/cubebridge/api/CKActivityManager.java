/*
 * Tracks live activities through the Application's lifecycle callbacks. Created activities are
 * appended to a list and removed when destroyed. The most recently resumed activity is held weakly
 * as the current one, and the class of the first activity created is kept as the root class.
 * popToRoot launches that root class again from the current activity.
 */
package com.dalvebex.cube.cubebridge.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * activity的统一管理类
 * getCurrentActivity()需使用WeakReference<Activity>
 */
public class CKActivityManager implements Application.ActivityLifecycleCallbacks  {
    /**
     * Holds strong references in creation order; an entry leaves only in onActivityDestroyed.
     */
    private List<Activity> activityStack = new ArrayList<>();
    // 弱引用可防止内存泄漏
    private WeakReference<Activity> mCurrentActivity;
    private Class<? extends Activity> rootClass;

    CKActivityManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first activity created after registration sets the root class; later activities
        // never replace it.
        if (rootClass == null) {
            rootClass = activity.getClass();
        }
        this.activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Replaced on every resume, so it refers to the last resumed activity; get() returns null
        // once that activity has been collected.
        this.mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.activityStack.remove(activity);
    }

    /**
     * 查找id为id的activity
     * @param id the hash code of activity
     * @return
     */
    public Activity findActivityWithID(int id) {
        for (Activity activity : this.activityStack) {
            // Matches on hashCode, so the id must be the value the activity's hashCode returned.
            // The first match in creation order wins; null if none matches.
            if (activity.hashCode() == id) return activity;
        }

        return null;
    }

    /**
     * 获取当前页面
     * @return
     */
    public WeakReference<Activity> getCurrentActivity() {
        return this.mCurrentActivity;
    }

    /**
     * 获取总根（首个）页面
     * @return
     */
    public Activity getRootActivity() {
        // Falls back to the current activity only when no activity is tracked; null when neither
        // exists.
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(0);
        } else if (mCurrentActivity != null && mCurrentActivity.get() != null) {
            return mCurrentActivity.get();
        }
        return null;
    }

    /**
     * 返回总根页面, 重新启动首页
     */
    public void popToRoot() {
        if (rootClass != null) {
            // The intent carries no flags. If there is no current activity, nothing is launched
            // and nothing is logged.
            Intent intent = new Intent(ContextHolder.getApplicationContext(),
                    rootClass);
            if (mCurrentActivity != null && mCurrentActivity.get() != null) {
                mCurrentActivity.get().startActivity(intent);
            }
        } else {
            CKLogUtil.e("CKActivityManager", "popToRoot no rootClass!");
        }
    }
}
