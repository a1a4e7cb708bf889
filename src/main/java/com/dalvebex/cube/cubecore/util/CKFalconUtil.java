/*
 * Static entry points that turn a manager object plus an integer instance id into a
 * CKFalconInstance through CKSDKUtils.getPlatformObject. Each call then forwards to that instance
 * or to the shared CKFalconFuncProxyManager singleton. No state is kept here, and every call looks
 * the instance up again. The module and view-method calls pass the instance on without a null
 * check. The data, env, log, frame and cache calls skip their work or return a fallback when no
 * instance is found.
 */
package com.dalvebex.cube.cubecore.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.proxy.CKFalconFuncProxyManager;
import com.dalvebex.cube.platform.util.CKLogUtil;
import com.dalvebex.cube.platform.util.CKSDKUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CKFalconUtil {
    /**
     * Returns whatever the proxy manager's module call yields; args are passed through untouched.
     */
    public static Object invokeFalconModule(Object falconManager, int instanceId, String moduleName, String method, Object args) {
        CKFalconInstance instance = (CKFalconInstance) CKSDKUtils.getPlatformObject(falconManager, instanceId);
        return CKFalconFuncProxyManager.getInstance().invokeModule(instance, moduleName, method, args);
    }

    /**
     * A null args array becomes an empty list, so the proxy never receives null; otherwise
     * Arrays.asList wraps the array as a fixed-size list backed by it.
     */
    public static Object invokeFalconViewMethod(Object falconManager, int instanceId, String moduleName, Object view, String method, Object[] args, CKFalconInstance.WidgetMethodCallback callback) {
        CKFalconInstance instance = (CKFalconInstance) CKSDKUtils.getPlatformObject(falconManager, instanceId);
        return CKFalconFuncProxyManager.getInstance().invokeFalconViewMethod(instance, moduleName, view, method, args == null ? new ArrayList<>() : Arrays.asList(args), callback);
    }

    /**
     * Takes its arguments as a JSON array string, so [1, "a"] becomes a two-element list, and
     * calls the view method with no callback.
     */
    public static Object invokeFalconViewMethodV2(Object falconManager, int instanceId, String moduleName, Object view, String method, String params) {
        List<Object> params_list = new ArrayList<>();
        try {
            JSONArray arrays = JSON.parseArray(params);
            // A null parse result or an empty array leaves the list empty, so the view method is
            // still invoked, just with no arguments.
            if (arrays != null && arrays.size() > 0) {
                for (int i = 0; i < arrays.size(); ++i) {
                    params_list.add(arrays.get(i));
                }
            }
        } catch (Exception e) {
            // Malformed JSON is logged with the raw text and ends the call with null before any
            // instance lookup happens.
            CKLogUtil.e("CKFalcon","invokeFalconViewMethodV2 args:" + params+" err:"+ e.getMessage());
            return  null;
        }

        CKFalconInstance instance = (CKFalconInstance) CKSDKUtils.getPlatformObject(falconManager, instanceId);
        return CKFalconFuncProxyManager.getInstance().invokeFalconViewMethod(instance, moduleName, view, method,params_list, null);
    }


    /**
     * Falls back to the literal "{}" when the manager is null or no instance matches the id,
     * giving callers an empty JSON object instead of null.
     */
    public static String getFalconData(Object falconManager, int instanceId) {
        if (falconManager != null) {
            CKFalconInstance instance = (CKFalconInstance) CKSDKUtils.getPlatformObject(falconManager, instanceId);
            if (instance != null) {
                return instance.getData();
            }
        }
        return "{}";
    }

    /**
     * Uses the same "{}" fallback rule as getFalconData, applied to the instance's environment
     * string.
     */
    public static String getFalconEnv(Object falconManager, int instanceId) {
        if (falconManager != null) {
            CKFalconInstance instance = (CKFalconInstance) CKSDKUtils.getPlatformObject(falconManager, instanceId);
            if (instance != null) {
                return instance.getEnv();
            }
        }
        return "{}";
    }

    public static void onFalconJsLog(Object falconManager, int instanceId, String args) {
        CKFalconInstance instance = (CKFalconInstance) CKSDKUtils.getPlatformObject(falconManager, instanceId);
        if (instance != null) {
            CKFalconFuncProxyManager.getInstance().onFalconJsLog(instance, args);
        }
    }

    public static void notifyFalconFrameChanged(Object falconManager, int instanceId) {
        CKFalconInstance instance = (CKFalconInstance) CKSDKUtils.getPlatformObject(falconManager, instanceId);
        if (instance != null) {
            instance.notifyFalconFrameChanged();
        }
    }

    /**
     * Returns null both when no instance is found and when the proxy returns null for the key, so
     * callers cannot tell these cases apart.
     */
    public static Object falconGetMemoryCache(Object falconManager, int instanceId, String key) {
        CKFalconInstance instance = (CKFalconInstance) CKSDKUtils.getPlatformObject(falconManager, instanceId);
        if (instance != null) {
            return CKFalconFuncProxyManager.getInstance().getMemoryCache(instance, key);
        }
        return null;
    }

    /**
     * Drops the write without any log when the id resolves to no instance.
     */
    public static void falconSetMemoryCache(Object falconManager, int instanceId, String key, Object object) {
        CKFalconInstance instance = (CKFalconInstance) CKSDKUtils.getPlatformObject(falconManager, instanceId);
        if (instance != null) {
            CKFalconFuncProxyManager.getInstance().setMemoryCache(instance, key, object);
        }
    }
}
