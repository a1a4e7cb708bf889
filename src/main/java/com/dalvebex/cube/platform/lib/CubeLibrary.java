/*
 * Loads the native libraries for the cube runtime and for the v8 bridge through
 * CKClassUtils.loadLibrary, or through System.loadLibrary directly when preloading. The static
 * mainSoLoaded flag is shared by loadMainLibs and preloadMainLibs, so that once either has run,
 * loadMainLibs returns at once. The v8 bridge loaders report their outcome through
 * JSINativeManager.LoadCallback, with 0 for success and 1 for failure.
 */
package com.dalvebex.cube.platform.lib;

import android.content.Context;

import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.util.CKClassUtils;
import com.dalvebex.cube.platform.util.CKLogUtil;

public class CubeLibrary {
    /**
     * When set, preloadV8BridgeLibs logs success and reports 0 without loading anything.
     */
    private static volatile boolean sPreloaded = false;
    /**
     * Written after both libraries have loaded; if a load throws, it stays false and the next
     * loadMainLibs call tries again.
     */
    private static volatile boolean mainSoLoaded = false;

    public static final boolean UseJSI = false;

    public static final boolean USE_MERGED_CUBE = true;
    public static final String LIB_CORE = "native-core";
    public static final String LIB_PLATFORM = "native-platform";
    public static final String LIB_BRIDGE = "native-bridge";
    public static final String LIB_CUBE_MERGED = "native-cube";
    public static final String LIB_V8_BRIDGE = "native-v8bridge";
    public static final String LIB_V8 = "v8lite";
    public static final String LIB_QUICK_JS = "iwasm";
    public static final String LIB_C_PLUS = "c++_shared";

    /**
     * Load the main native libraries (c++ runtime and merged cube library) once.
     */
    public static void loadMainLibs(Context context) {
        if (mainSoLoaded) {
            return;
        }

        // load library core
        CKClassUtils.loadLibrary(context, LIB_C_PLUS, true, ICKPerformanceHandler.PerformanceType.CKAnalyzerLoadCPlus);
        CKClassUtils.loadLibrary(context, LIB_CUBE_MERGED, false, ICKPerformanceHandler.PerformanceType.CKAnalyzerLoadMerged);
        mainSoLoaded = true;
    }


    /**
     * Preload main libraries via System.loadLibrary.
     */
    public static void preloadMainLibs() {
        // System.loadLibrary maps a bare name to a file name, so "native-cube" becomes
        // libnative-cube.so. This path takes no Context and has no guard, so each call loads
        // again.
        System.loadLibrary(LIB_C_PLUS);
        System.loadLibrary(LIB_CUBE_MERGED);
        mainSoLoaded = true;
    }

    /**
     * Preload the v8 bridge library.
     */
    public static void preloadV8BridgeLibs(Context context, String jsiSoDir, final JSINativeManager.LoadCallback loadCallback) {
        CKLogUtil.i("init", "preloadV8BridgeLibs start: jsiSoDir = " + jsiSoDir);
        if (sPreloaded) {
            CKLogUtil.i("init", "preloadV8BridgeLibs OK.");
            loadCallback.onLoadResult(0);
            return;
        }
        try {
            // load the v8bridgelib lib
            CKClassUtils.loadLibrary(context, LIB_V8_BRIDGE, false, ICKPerformanceHandler.PerformanceType.CKAnalyzerLoadV8Bridge);
            loadCallback.onLoadResult(0);
        } catch (Exception e) {
            CKLogUtil.e("preloadV8BridgeLibs fail", e);
            loadCallback.onLoadResult(1);
        }
    }

    /**
     * Load the v8 bridge library.
     */
    public static void loadV8BridgeLibs(Context context, String jsiSoDir, final JSINativeManager.LoadCallback loadCallback) {
        CKLogUtil.i("init", "loadV8BridgeLibs enter.");
        try {
            CKClassUtils.loadLibrary(context, LIB_V8_BRIDGE, false, ICKPerformanceHandler.PerformanceType.CKAnalyzerLoadV8Bridge);
            loadCallback.onLoadResult(0);
        } catch (Exception e) {
            loadCallback.onLoadResult(1);
        }
    }
}
