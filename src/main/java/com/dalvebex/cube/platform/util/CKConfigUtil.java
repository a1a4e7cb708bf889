/*
 * Reads configuration strings from the config handler registered in CKHandlerManager and turns
 * them into ints, booleans and maps, falling back to defaults when the handler is absent, the
 * value is empty or parsing throws. There are two lookup paths, getConfig and getSingleConfig, and
 * each typed getter is built on one of them. Several feature switches read their key once and keep
 * the answer in a static field for the life of the process, so later config changes are not seen.
 * enableShareJsContext depends on getFalconJsEngineType and on a lazily initialized holder class
 * for its raw config string.
 */
package com.dalvebex.cube.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cube配置工具类
 */
public class CKConfigUtil {

    private static int enableComponent = -1;
    /**
     * Tri-state cache: -1 means not yet read, 1 means enabled and 0 means disabled.
     */
    private static int mutilBridge = -1;
    private static Boolean sEnableDarkMode;
    private static Boolean sEnableShareJsContextAll;
    /**
     * Parsed share-context config; null until enableShareJsContext first parses it, then a parsed
     * map or an empty one.
     */
    private static Map<String, String> sEnableShareJsContextMap;
    /**
     * Uses the same -1/1/0 cache scheme as mutilBridge, for the instance-return-null switch.
     */
    private static int falconInstanceNull = -1;
    private static Map<String, String> sErrorTemplateIdMap;
    /**
     * Stays -1 until getFalconJsEngineType first runs, then holds 0 or 1.
     */
    private static int jsEngine = -1;
    private static final String TAG = CKLogUtil.PTAG_PM + "CKConfigUtil";

    /**
     * Never returns null: a missing handler, a null value or any thrown error all yield an empty
     * string, and errors are only logged.
     */
    public static String getConfig(String key) {
        String result = "";
        try {
            ICKConfigHandler ckConfigHandler = CKHandlerManager.getInstance().getConfigHandler();
            if (ckConfigHandler == null) {
                return result;
            }

            String config = ckConfigHandler.getConfig(key);
            if (config != null) {
                result = config;
            }
        } catch (Throwable t) {
            CKLogUtil.e(TAG, "getConfig " + key + "failed", t);
        }

        return result;
    }

    /**
     * Integer.valueOf rejects values such as "1.5" or " 7", so those are logged and defaultValue
     * is returned. "42" returns 42, and an empty value returns defaultValue without logging.
     */
    public static int getIntConfig(String key, int defaultValue) {
        try {
            String config = getConfig(key);
            if (TextUtils.isEmpty(config)) {
                return defaultValue;
            }
            defaultValue = Integer.valueOf(config);
        } catch (Throwable t) {
            CKLogUtil.e(TAG, "getIntConfig " + key + "failed", t);
        }

        return defaultValue;
    }

    /**
     * 获取布尔型配置值
     *
     * @param key
     * @param defaultValue 默认值
     * @return 获取失败使用defaultValue ,conf值为"Y"为true，其他为false
     */
    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        try {
            String config = getConfig(key);
            if (TextUtils.isEmpty(config)) {
                return defaultValue;
            }
            // Only an exact, case-sensitive "Y" gives true. Any other non-empty value, such as "y"
            // or "true", gives false rather than defaultValue.
            defaultValue = TextUtils.equals("Y", config);
        } catch (Throwable t) {
            CKLogUtil.e(TAG, "getIntConfig " + key + "failed", t);
        }

        return defaultValue;
    }

    /**
     * Same null-to-empty handling as getConfig, but asks the handler's getSingleConfig for the
     * key.
     */
    public static String getSingleConfig(String key) {
        String result = "";
        try {
            ICKConfigHandler ckConfigHandler = CKHandlerManager.getInstance().getConfigHandler();
            if (ckConfigHandler == null) {
                return result;
            }
            String config = ckConfigHandler.getSingleConfig(key);
            if (config != null) {
                result = config;
            }
        } catch (Throwable t) {
            CKLogUtil.e(TAG, "getConfig " + key + "failed", t);
        }

        return result;
    }

    public static int getSingleIntConfig(String key, int defaultValue) {
        try {
            String config = getSingleConfig(key);
            if (TextUtils.isEmpty(config)) {
                return defaultValue;
            }
            defaultValue = Integer.valueOf(config);
        } catch (Throwable t) {
            CKLogUtil.e(TAG, "getIntConfig " + key + "failed", t);
        }
        return defaultValue;
    }

    public static boolean getSingleBooleanConfig(String key, boolean defaultValue) {
        try {
            String config = getSingleConfig(key);
            if (TextUtils.isEmpty(config)) {
                return defaultValue;
            }

            defaultValue = TextUtils.equals("Y", config);
        } catch (Throwable t) {
            CKLogUtil.e(TAG, "getIntConfig " + key + "failed", t);
        }

        return defaultValue;
    }

    /**
     * Returns the key's JSON object as a HashMap, or an empty map when the value is empty or
     * fastjson fails to parse it. The empty map from Collections.emptyMap cannot be modified by
     * callers.
     */
    public static Map getSingleMapConfig(String key) {
        try {
            String config = getSingleConfig(key);
            if (TextUtils.isEmpty(config)) {
                return Collections.emptyMap();
            }

            if (config.length() > 0) {
                return JSONObject.parseObject(config, HashMap.class);
            }
        } catch (Throwable throwable) {
            CKLogUtil.e(TAG, "getSingleMapConfig " + key + "failed", throwable);
        }

        return Collections.emptyMap();
    }

    /**
     * Reads falcon_mutil_bridge once; after the first call the cached answer is returned even if
     * the config changes.
     */
    public static boolean enableFalconMutilBridgeThread() {
        if (mutilBridge != -1) {
            return mutilBridge == 1;
        }

        if (TextUtils.equals(getSingleConfig("falcon_mutil_bridge"), "Y")) {
            mutilBridge = 1;
            return true;
        } else {
            mutilBridge = 0;
            return false;
        }
    }

    /**
     * The holder class is initialized on first access here, so ENABLE_SHARE_JS_CONTEXT is read
     * only once, and JVM class initialization runs that read a single time.
     */
    public static String getEnableShareJsContextConfig() {
        return SharedContextConfigHolder.SHARE_JS_CONTEXT_CONFIG_STRING;
    }

    /**
     * Decision order: engine type 0 always enables sharing; next, a cached all_biz answer wins;
     * otherwise the bizName entry must equal "Y". For config {"all_biz":"N","a":"Y"}, every biz,
     * including "a", gets false.
     */
    public static boolean enableShareJsContext(String bizName) {
        // Check FalconJsEngine
        if (getFalconJsEngineType() == 0) {
            return true;
        }

        // Check All Biz
        if (null != sEnableShareJsContextAll) {
            return sEnableShareJsContextAll;
        }

        if (null == sEnableShareJsContextMap) {
            // SharedContext mode configure
            String sharedContextConfig = getEnableShareJsContextConfig();
            // Empty or unparsable config becomes an empty map, so every bizName then returns
            // false.
            if (sharedContextConfig.length() > 0) {
                try {
                    sEnableShareJsContextMap = JSONObject.parseObject(sharedContextConfig, HashMap.class);
                } catch (Throwable throwable) {
                    CKLogUtil.e(TAG, "getSingleMapConfig ENABLE_SHARE_JS_CONTEXT failed", throwable);
                    sEnableShareJsContextMap = Collections.emptyMap();
                }
            } else {
                sEnableShareJsContextMap = Collections.emptyMap();
            }

            // "all_biz" switch applies to every biz
            if (sEnableShareJsContextMap.containsKey("all_biz")) {
                // Cached, so later calls return at the sEnableShareJsContextAll check above
                // without touching the map again.
                sEnableShareJsContextAll = TextUtils.equals("Y", sEnableShareJsContextMap.get("all_biz"));
                return sEnableShareJsContextAll;
            }
        }

        // Reached when there is no all_biz key. A missing bizName gives null, which is not "Y", so
        // the result is false.
        return TextUtils.equals("Y", sEnableShareJsContextMap.get(bizName));
    }

    private static class SharedContextConfigHolder {
        private static final String SHARE_JS_CONTEXT_CONFIG_STRING;

        static {
            String sharedContextConfig = getSingleConfig("ENABLE_SHARE_JS_CONTEXT");
            SHARE_JS_CONTEXT_CONFIG_STRING = sharedContextConfig == null ? "" : sharedContextConfig;
        }
    }

    /**
     * Reads enable_falcon_instance_return_null once and caches the answer in falconInstanceNull.
     */
    public static boolean enableFalconInstanceNull() {
        if (falconInstanceNull != -1) {
            return falconInstanceNull == 1;
        }

        if (TextUtils.equals(getSingleConfig("enable_falcon_instance_return_null"), "Y")) {
            falconInstanceNull = 1;
            return true;
        } else {
            falconInstanceNull = 0;
            return false;
        }
    }

    /**
     * The result is 0 only when the CubeDebug class is on the classpath and the monitorConfig
     * preference enableFalconJsDebug is true; otherwise it is 1. The first result is cached, so
     * toggling the preference later has no effect in this process.
     */
    public static int getFalconJsEngineType() {
        if (jsEngine != -1) {
            return jsEngine;
        }
        boolean isDebugFalcon = false;
        try {
            isDebugFalcon = Class.forName("com.dalvebex.cube.cubedebug.CubeDebug") != null;
        } catch (ClassNotFoundException e) {
            // debug module not present
        }
        if (isDebugFalcon) {
            // Requires ContextHolder to already hold the application context.
            SharedPreferences preferences = ContextHolder.getApplicationContext().getSharedPreferences("monitorConfig", Context.MODE_PRIVATE);
            boolean enableFalconJSCDebug = preferences.getBoolean("enableFalconJsDebug", false);
            if (enableFalconJSCDebug) {
                jsEngine = 0;
            } else {
                jsEngine = 1;
            }
        } else {
            jsEngine = 1;
        }
        CKLogUtil.i(TAG, "falcon engine type:" + jsEngine);
        return jsEngine;
    }

    /**
     * Loads falcon_error_template_id once as a JSON map. A template id is flagged only when its
     * entry equals "Y", so {"t1":"Y","t2":"N"} flags t1 alone, and empty or unparsable config
     * flags nothing.
     */
    public static boolean checkTemplateId(String templateId) {
        if (null == sErrorTemplateIdMap) {
            String templates = getSingleConfig("falcon_error_template_id");
            if (templates == null) {
                sErrorTemplateIdMap = Collections.emptyMap();
            } else {
                if (templates.length() > 0) {
                    try {
                        sErrorTemplateIdMap = JSONObject.parseObject(templates, HashMap.class);
                    } catch (Throwable throwable) {
                        CKLogUtil.e(TAG, "getSingleMapConfig checkTemplateId failed", throwable);
                        sErrorTemplateIdMap = Collections.emptyMap();
                    }
                } else {
                    sErrorTemplateIdMap = Collections.emptyMap();
                }
            }
        }
        return TextUtils.equals("Y", sErrorTemplateIdMap.get(templateId));
    }

    public static Boolean getEnableDarkMode() {
        if (sEnableDarkMode == null) {
            // Defaults to enabled: only the exact value "N" turns dark mode off, so an empty value
            // from a missing handler gives true.
            sEnableDarkMode = !TextUtils.equals(getSingleConfig("CK_ENABLE_DARK_MODE"), "N");
        }
        return sEnableDarkMode;
    }
}
