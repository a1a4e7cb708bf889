/*
 * Creates one lifecycle listener on first request and registers it with the application when
 * CKEnvironment.sApplication is set. It uses activity callbacks to drive native per-activity view
 * caches keyed by the activity's hashCode. Creating an activity initializes its cache. Destroying
 * it cleans the cache, logs the time taken and then calls CKBaseView.evitAll with the same key. On
 * Harmony systems, resuming an activity refreshes the native accessibility flag, and pausing one
 * named activity stops all CKFalconPageT2 recording.
 */
package com.dalvebex.cube.cubecore.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalvebex.cube.cubecore.api.CKBaseView;
import com.dalvebex.cube.cubecore.util.CKFalconPageT2;
import com.dalvebex.cube.platform.api.CKEnvironment;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.CKLogUtil;

public class CKActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static CKActivityLifecycle instance;

    /**
     * Double-checked locking: the else branch runs when another thread created the instance
     * between the outer check and taking the lock. If sApplication is null at first creation, the
     * instance is never registered, because later calls return it without trying again.
     */
    public static CKActivityLifecycle getInstance(){
        if(instance == null){
            synchronized (CKActivityLifecycle.class) {
                if(instance == null) {
                    instance = new CKActivityLifecycle();
                    if(CKEnvironment.sApplication != null){
                        CKEnvironment.sApplication.registerActivityLifecycleCallbacks(instance);
                        CKLogUtil.i("AntCube", "CKActivityLifecycle valid, init");
                    }
                }else{
                    CKLogUtil.e("AntCube", "CKActivityLifecycle fail.");
                    return instance;
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if(activity == null){
            return;
        }
        // The hashCode is the key that onActivityDestroyed also uses, so both callbacks must
        // derive it the same way.
        int identifier = activity.hashCode();
        initViewCache(identifier);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(CKManager.isHarmonyOS()) {
            CKManager.updateAccssesibilityEnable(MFSystemInfo.isAccessibilityEnable());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Runs only for a pause that is not part of finishing or destroying the activity, and any
        // Throwable from the stop is swallowed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
            try {
                String name = activity.getClass().getName();
                if ("com.eg.android.AlipayGphone.AlipayLogin".equals(name)) {
                    CKFalconPageT2.instance().stopRecordAll();
                    CKLogUtil.i("CKFalconPageT2", "main tab paused stop!!!!!!");
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null){
            return;
        }
        int identifier = activity.hashCode();
        long start = System.currentTimeMillis();
        cleanViewCache(identifier);
        CKLogUtil.i("AntCube", "act destroy:"+ identifier +" t:" + (System.currentTimeMillis() - start));
        CKBaseView.evitAll(identifier);
    }

    private static native void initViewCache(int identifier);

    private static native void cleanViewCache(int identifier);
}
