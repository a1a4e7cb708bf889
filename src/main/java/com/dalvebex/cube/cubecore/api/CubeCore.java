/*
 * Initializes the core once per process. init wraps native core setup and accessibility setup in a
 * performance record, and sets the flag before committing that record. destroy only tears down
 * accessibility and leaves the flag set, so a later init returns at once.
 */
package com.dalvebex.cube.cubecore.api;

import com.dalvebex.cube.cubecore.context.CKManager;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKMonitorUtil;

// --- Core Init --- //
public class CubeCore {

    private static volatile boolean mIsInit = false;

    public static void init() {
        if (mIsInit) {
            return;
        }
        CKMonitorUtil.startJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerInitCoreBlock);
        initCoreNative();
        CKLogUtil.i("init", "CubeCoreSdk init");
        CKManager.initAccessibility();
        mIsInit = true;
        CKMonitorUtil.commitJavaRecord(ICKPerformanceHandler.PerformanceType.CKAnalyzerInitCoreBlock, null, null);
    }

    public static void destroy() {
        CKManager.destroyAccessibility();
    }

    // native core initialization
    private static native void initCoreNative();
}
