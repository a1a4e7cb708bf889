/*
 * Initializes the platform SDK once per process: it starts a timing record, runs the native setup,
 * prepares the environment, stores the screen size and application context, then registers a
 * listener that resets cached screen info when the portrait width changes. The init flag is set
 * only after every step has run, so later calls return at once without touching the timing record.
 * The record is committed last so that it covers the whole sequence.
 */
package com.dalvebex.cube.platform.api;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;
import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

/**
 *
 * Cube Platform SDK init interface
 *
 */

public class CubePlatform {
    // whether platform sdk init successfully
    private static volatile boolean mIsInit = false;

    public static void init(Application application, int[] screenSize) {
        if (mIsInit) {
            return;
        }

        // Started here and committed at the end under the same type; the early return above comes
        // before this line, so a repeated call never opens a record it does not close.
        CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerInitPlatformBlock);
        initPlatformNative();

        // log
        CKLogUtil.i("init", "CubePlatformSdk init");
        // init env
        CKEnvironment.initEnv();
        CKEnvironment.sApplication = application;
        MFSystemInfo.setScreenInfo(screenSize);

        ContextHolder.initApplicationContext(application);
        // system event
        initOSEvent(application);

        mIsInit = true;

        CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerInitPlatformBlock, null, null);
    }

    private static void initOSEvent(Application application) {
        // Configuration Changed
        try {
            // The listener is registered only while this config flag is false, which is the
            // default here; any exception during setup is logged below and init carries on.
            if (!CKConfigUtil.getSingleBooleanConfig("cube_screen_cb_rollback", false)) {
                Configuration conf = application.getResources().getConfiguration();
                final int defaultWidthValue = conf.screenWidthDp;
                final int defaultHeightValue = conf.screenHeightDp;
                ComponentCallbacks onConfigChangeCallback = new ComponentCallbacks() {
                    // Seeded with the dp size at registration time; these values change only when
                    // a portrait change resets screen info.
                    int screenWidthDp = defaultWidthValue;
                    int screenHightDp = defaultHeightValue;
                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {
                        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
                            CKLogUtil.i("CKPlatform", "onConfigurationChanged: screen orientation changed." + screenWidthDp + "," + newConfig.screenWidthDp + " ," + newConfig.screenHeightDp);
                            return;
                        }
                        CKLogUtil.i("CKPlatform", "onConfigurationChanged:" + screenWidthDp + "," + newConfig.screenWidthDp + " ," + newConfig.screenHeightDp);
                        // Only the width is compared. For example, if the listener is seeded with
                        // 360, a portrait change to 411 resets screen info and stores 411. A later
                        // landscape change is logged and ignored, and coming back to portrait at
                        // 411 resets nothing.
                        if (screenWidthDp != newConfig.screenWidthDp) {
                            MFSystemInfo.resetScreenInfo();
                            screenWidthDp = newConfig.screenWidthDp;
                            screenHightDp = newConfig.screenHeightDp;
                        }
                    }

                    @Override
                    public void onLowMemory() {
                        CKLogUtil.i("CubePlatform", "OS_LOW_MEM");
                    }
                };
                application.getApplicationContext().registerComponentCallbacks(onConfigChangeCallback);
            }
        } catch (Exception e) {
            CKLogUtil.e("CubePlatform", e);
        }
    }

    private native static void initPlatformNative();
}
