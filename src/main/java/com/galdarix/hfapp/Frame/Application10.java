/*
 * Sets up the app process. attachBaseContext stamps the start time and installs MultiDex. onCreate
 * then stores the instance for static access, starts logging, records the app version in the main
 * process and queues startup tasks on a LauncherStarter. Which tasks are queued depends on the
 * stored privacy flag and on whether the current process is the main one, which is found by
 * matching its pid against the running processes. getAppContext works only after onCreate has set
 * sApplication.
 */
package com.galdarix.hfapp.Frame;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.galdarix.hfapp.CrashCollectHandler;
import com.galdarix.hfapp.Frame.tasks.MpaasAppletTask;
import com.galdarix.hfapp.Frame.tasks.OtherTask;
import com.galdarix.hfapp.Frame.tasks.PushTask;
import com.galdarix.hfapp.Frame.tasks.UmengTask;
import com.galdarix.hfapp.Frame.tasks.WxSdkInitTask;
import com.galdarix.hfapp.ability.appmanager.AppVersionInterface;
import com.galdarix.hfapp.ability.appmanager.ApplicationMangerAbility;
import com.galdarix.hfapp.ability.push.HFPushAbility;
import com.galdarix.hfapp.database.HaierAppDatabase;
import com.galdarix.hfapp.local_utils.ActivityAppManager;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.hfuploadlog.HFUploadLogManager;
import com.galdarix.hfapp.utils.MyLogUtil;
import com.galdarix.hfapp.utils.networkobserver.AppNetWorkManager;
import com.galdarix.hfapp.widget.switchicon.LauncherIconManager;
import com.smartzheng.launcherstarter.LauncherStarter;
import com.umeng.commonsdk.UMConfigure;

import java.util.Date;
import java.util.List;

public  class Application10 extends Application {
    public static HaierAppDatabase haierAppDatabase;
    public static ActivityAppManager manager;
    public static Application10 sApplication;
    /**
     * Holds 1 until attachBaseContext replaces it with the current time in epoch milliseconds.
     */
    public static long startTime=1;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        startTime = new Date().getTime();
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // for the rest of startup.
        MultiDex.install(this);
        System.out.println("Application10 attachBaseContext");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because getAppContext, used further down in this method, dereferences
        // sApplication.
        sApplication=this;
        MyLogUtil.getInstance().init(this);

        // 日志收集
        HFUploadLogManager.getInstance().initConfig(2);

        // Only the main process keeps the version record, so secondary processes of the same
        // package don't write it; the three callbacks only log.
        if (isMainProcess(this)) {
            //判断是否是首次安装
            ApplicationMangerAbility ability = new ApplicationMangerAbility(new AppVersionInterface() {
                @Override
                public void oldVersionUpdate(String oldVersion) {
                    MyLogUtil.getInstance().d("hryfAppVersion", "老板本升级oldVersion:" + oldVersion);
                }

                @Override
                public void newInstallApp() {
                    MyLogUtil.getInstance().d("hryfAppVersion", "新安装");
                }

                @Override
                public void normalDeal() {
                    MyLogUtil.getInstance().d("hryfAppVersion", "正常使用");

                }
            });
            ability.saveAppVersion();
        }

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng");
        new CrashCollectHandler();
        LauncherIconManager.INSTANCE.register(this);
        //初始化启动器
        LauncherStarter.init(this);
        final LauncherStarter starter = LauncherStarter.createInstance();

        // The flag defaults to true when it was never stored, so on a fresh install the Umeng,
        // push and WeChat tasks are skipped and the push auth result is set to false instead. Once
        // the flag is saved as false, those tasks are queued, in the main process only.
        boolean isFirstPrivacyPolicyContent = SharedPrefrenceUtils.getBoolean(getAppContext(), "isFirstPrivacyPolicyContent", true);
        if (!isFirstPrivacyPolicyContent) {
            if (isMainProcess(getAppContext())) {
                starter.addTask(new UmengTask());
                starter.addTask(new PushTask());
                starter.addTask(new WxSdkInitTask());
            }
        }else {
            if (isMainProcess(getAppContext())) {
                HFPushAbility.getInstance().setAuthResult(getAppContext(),false);
            }
        }
        // These two tasks are queued in every process, whatever the privacy flag says; start is
        // called only after every addTask.
        starter.addTask(new MpaasAppletTask());
        starter.addTask(new OtherTask());
        starter.start();

        // 网络广播监听
        AppNetWorkManager.getInstance().init(this);
    }

    /**
     * The main process is named after the package, so a process such as "pkg:remote" compares
     * unequal; a null name from getProcessName gives false.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * Finds this process's name by matching android.os.Process.myPid against the running
     * processes. Returns null when the list is null or no entry with that pid has a name.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                if (processInfo.processName != null) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    public static Context getAppContext() {
        return Application10.sApplication.getApplicationContext();
    }

    public static Application10 getApplication() {
        return sApplication;
    }

    public HaierAppDatabase getDataBase() {
        return haierAppDatabase;
    }
}
