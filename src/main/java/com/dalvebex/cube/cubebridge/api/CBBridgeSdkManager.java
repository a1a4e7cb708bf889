/*
 * Process-wide singleton holding the shared basics. After init receives the Application, it
 * creates the activity tracker; it also offers a main-looper Handler for running work on the UI
 * thread.
 */
package com.dalvebex.cube.cubebridge.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * 基础能力的初始化
 */
public class CBBridgeSdkManager {
    private static volatile CBBridgeSdkManager instance = null;
    private CKActivityManager activityManager;
    private Handler handler = new Handler(Looper.getMainLooper());

    private CBBridgeSdkManager() {

    }

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock see a fully
     * built instance.
     */
    public static CBBridgeSdkManager getInstance() {
        if (null == instance) {
            synchronized (CBBridgeSdkManager.class) {
                if (null == instance) {
                    instance = new CBBridgeSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Until this runs, getActivityManager returns null. Each call builds a new tracker, and its
     * constructor registers one more lifecycle listener.
     */
    public void init(Application application) {
        // 启动activity的栈管理
        activityManager = new CKActivityManager(application);
    }

    public CKActivityManager getActivityManager() {
        return activityManager;
    }

    /**
     * 在UI线程中执行
     * @param runnable
     */
    public void postOnUiThread(Runnable runnable) {
        // Queues the runnable on the main looper, so it runs later even when called from the UI
        // thread.
        handler.post(runnable);
    }

}
