/*
 * Holds process-wide runtime switches for the native engine and passes them into native code.
 * initEnv reads config values through CKConfigUtil. It folds the four static log flags into one
 * bit mask and hands that mask to setLogLevel, which writes the flags back and passes the mask to
 * native initLogLevel. It then reads a system property to turn the code cache on or off. The flag
 * values before initEnv only decide the default mask, and setLogLevel overwrites them. The code
 * cache can only be enabled if external storage was mounted when the class was loaded.
 */
package com.dalvebex.cube.platform.api;

import android.app.Application;
import android.os.Environment;

import com.dalvebex.cube.platform.util.CKConfigUtil;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Method;

public class CKEnvironment {
    public static final String OS = "android";
    public static final String DEFAULT_JSFM_VERSION = "";
    public static final String CK_SDK_VERSION = "1.0.0.[（分离自]:33129e1）";
    public static final String CK_SDK_MAIN_VERSION = "2021.0.1";
    public static boolean isDebug = false;
    // 是否开启js log
    public static boolean isShowJSLog = true;
    // 是否开启debug级别log
    public static boolean isShowDebugLog = false;
    // 是否开启info级别log
    public static boolean isShowInfoLog = true;
    // 是否开启error级别log
    public static boolean isShowErrorLog = true;
    public static Application sApplication;

    /**
     * Each CONFIG_* constant is one bit of the log mask, so the constants are combined with | and
     * tested with &.
     */
    public static final int CONFIG_JS_LOG = 1; //二进制1
    public static final int CONFIG_DEBUG_LOG = 2; //二进制10
    public static final int CONFIG_INFO_LOG = 4; //二进制100
    public static final int CONFIG_ERROR_LOG = 8; //二进制1000

    /**
     * Evaluated once during class initialisation, so mounting or unmounting storage later does not
     * change it.
     */
    private static final boolean isExternalStorageAvailable = existsExternalStorage();
    /**
     * Reflection handles for android.os.SystemProperties and its getInt method, looked up on first
     * use and reused by later calls.
     */
    private static Class<?> sSystemProperties;
    private static Method sIntPropertiesMethod;
    /**
     * codeCache开启关闭
     */
    public static boolean enableCodeCache = true;

    public static void initEnv() {
        boolean enableNeon = CKConfigUtil.getBooleanConfig("cube_neon", false);
        initNeon(enableNeon);

        // A negative value, including the -1 default returned when the key is unset, means the
        // mask is built from the current static flags.
        int logLevel = CKConfigUtil.getIntConfig("cube_log_config", -1);

        if (logLevel < 0) {
            // With the default flags (JS on, debug off, info on, error on), the mask is 1 | 4 | 8
            // = 13.
            logLevel = isShowJSLog ? CONFIG_JS_LOG : 0;
            if (isShowDebugLog) {
                logLevel = logLevel | CONFIG_DEBUG_LOG;
            }
            if (isShowInfoLog) {
                logLevel = logLevel | CONFIG_INFO_LOG;
            }
            if (isShowErrorLog) {
                logLevel = logLevel | CONFIG_ERROR_LOG;
            }
        }

        setLogLevel(logLevel);

        // 开关codeCache
        boolean codeCacheEnabled = getSystemPropertyInt("debug.cube.codecache", 1) == 1;
        // A property value of 1 enables the cache, and so does the default of 1 used when the
        // property cannot be read; any other value disables it.
        enableCodeCache(codeCacheEnabled);
    }

    public static void setLogLevel(int logLevel){

        // A negative level is clamped to 0, which turns every log flag off.
        if (logLevel < 0) {
            logLevel = 0;
        }

        String format = "Log config level is %s";
        CKLogUtil.i("init",String.format(format, logLevel));

        // Example: level 6 (binary 110) turns debug and info on and turns JS and error off.
        isShowJSLog = (logLevel & CONFIG_JS_LOG) > 0;

        isShowDebugLog = (logLevel & CONFIG_DEBUG_LOG) > 0;

        isShowInfoLog = (logLevel & CONFIG_INFO_LOG) > 0;

        isShowErrorLog = (logLevel & CONFIG_ERROR_LOG) > 0;

        initLogLevel(logLevel);
    }

    /**
     * Calls the static SystemProperties.getInt through reflection, so the receiver argument to
     * invoke is ignored. Any failure (class or method missing, or the call throwing) prints the
     * stack trace and falls back to defaultValue.
     */
    public static int getSystemPropertyInt(String key, int defaultValue) {
        try {
            if (sSystemProperties == null) {
                sSystemProperties = Class.forName("android.os.SystemProperties");
            }
            if (sIntPropertiesMethod == null) {
                sIntPropertiesMethod = sSystemProperties.getMethod("getInt", String.class, int.class);
            }
            sIntPropertiesMethod.setAccessible(true);
            return (Integer) sIntPropertiesMethod.invoke(sSystemProperties, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private static boolean existsExternalStorage() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void enableCodeCache(boolean enable) {
        // The native cache is enabled only when the caller asks for it and storage was available
        // at class load.
        nativeEnableCodeCache(isExternalStorageAvailable && enable);
    }

    public static String getCubeUaInfo() { return String.format("CubeKit/%s", CKEnvironment.CK_SDK_VERSION); }

    private static native void initNeon(boolean force);

    private static native void initLogLevel(int level);

    public static native void setBacktraceEnable(boolean enable);

    private static native void nativeEnableCodeCache(boolean enable);
}
