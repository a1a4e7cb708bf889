/*
 * Static checks on app state: whether a package is installed, whether this app's process is in the
 * foreground, and whether a HomeActivity is among the tracked activities. It can also bring this
 * app's task to the front.
 */
package com.galdarix.hfapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.efs.sdk.base.core.util.PackageUtil;
import com.galdarix.hfapp.local_utils.ActivityAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 应用状态处理工具类
 */
public class ApplicationStatusUtil {
    /**
     * 获取用户手机是否安装此程序
     * @return
     */
    public static boolean getApplicationIsInstall(Context mContext, String packageName){
        PackageManager packageManager = mContext.getPackageManager();
        // Copies every installed package name returned into a list and checks for an exact match.
        // A null result gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> installedPackageNames = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                installedPackageNames.add(pn);
            }
        }
        return installedPackageNames.contains(packageName);
    }

    /**
     * 判断应用是否在前台
     *
     * @param context
     * @return true 在前台  false 在后台
     */
    public static boolean isAppForeground(Context context) {
        if (context == null) return false;
        ActivityManager am = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) return false;
        // Only the process named exactly like the package counts, and it must have foreground
        // importance, so other processes of the app are ignored.
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        String packageName = PackageUtil.getPackageName(context);

        for (ActivityManager.RunningAppProcessInfo appProcess : processInfo) {
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断HomeActivity是否仍然存在
     * @return
     */
    public static boolean getAppActivityIsHave(){
        // Compares getLocalClassName, which is the name relative to the app package, so only an
        // activity named "HomeActivity" at the package root matches. An empty set gives false.
        if(ActivityAppManager.getInstance().getHashSet().size() > 0){
                return ActivityAppManager.getInstance().getHashSet().parallelStream().anyMatch(item -> "HomeActivity".equals(item.getLocalClassName()));
            }
        return false;
    }

    /**
     * 单纯移动到前台
     * @param context
     */
    public static  void setTopApp(Context context) {
        ActivityManager activtyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks and moves the first one whose top activity belongs to this package
        // to the front using MOVE_TASK_WITH_HOME. If no task matches, nothing happens.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            Log.e("runTask","运行任务："+runningTaskInfo.toString());
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                activtyManager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }
}
