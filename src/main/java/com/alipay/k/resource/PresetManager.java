/*
 * Keeps two static preset registries. Local entries are read by load from assets/kpreset/kp.json,
 * and remote entries are added and removed at runtime through addPreset and removePreset.
 * queryPreset looks in the remote map first and falls back to the local one, matching on appId
 * plus either an exact version or "*". Local lookups find nothing until load has run. Calling load
 * again adds or overwrites entries but never clears the old ones.
 */
package com.alipay.k.resource;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.KLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.utils.StreamUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 预置manager class
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class PresetManager {
	
    private static final String		 TAG			 = "KPresetManager";
    /**
     * Written only by load. remotePresets, below, is a ConcurrentHashMap, which rejects nulls, so
     * addPreset with a null appId or entry throws NullPointerException.
     */
    private static Map<String, IKPresetEntry> localPresets	  = new HashMap<String, IKPresetEntry>();
    private static Map<String, IKPresetEntry> remotePresets	  = new ConcurrentHashMap<String, IKPresetEntry>();

    /**
     * @Description 初始化预置
     * @param context 上下文
     */
    public static void load(Context context) {
        try {
            
            // A missing kp.json surfaces as an IOException from open, which the first catch
            // ignores, leaving no local presets.
            JSONObject preset = JSON.parseObject(StreamUtil.streamToString(context.getAssets().open("kpreset/kp.json")));
            // getBooleanValue treats an absent "enable" key as false, so presets load only when
            // the file sets it to true.
            if (preset == null || !preset.getBooleanValue("enable")) {
                return;
            }
            JSONArray info = preset.getJSONArray("appInfo");
            if (info == null) {
                return;
            }
            for (int i = 0; i < info.size(); i++) {
                JSONObject entryJson = info.getJSONObject(i);
                // The catch blocks sit outside the loop, so an exception on one element stops the
                // rest, while entries already stored stay in the map.
                IKPresetEntry entry = new PresetEntry(context, entryJson);
                boolean valid = true;
                // appId and appVersion are checked before homeUrl, so only the first failing check
                // is logged for an entry.
                if (TextUtils.isEmpty(entry.getAppId()) || TextUtils.isEmpty(entry.getAppVersion())) {
                    KLogger.e(TAG, "check " + entry + "fail,appid or version");
                    valid = false;
                } else if (TextUtils.isEmpty(entry.getHomeUrl())) {
                    KLogger.e(TAG, "check " + entry + "fail,no homeurl");
                    valid = false;
                }
                if (valid) {
                    // A later array element with the same appId replaces the earlier one.
                    localPresets.put(entry.getAppId(), entry);
                }
            }
        } catch (IOException e) {
            // no kp.json, no preset
        } catch (Exception e) {
            KLogger.e(TAG, "KPresetManager init fail", e);
        }

    }

    /**
     * @param appId
     * @param entry
     */
    static void addPreset(String appId, IKPresetEntry entry) {
        KLogger.i(TAG, "addPreset " + appId + ":" + entry);
        remotePresets.put(appId, entry);
    }

    /**
     * @param appId
     */
    static void removePreset(String appId) {
        KLogger.i(TAG, "removePreset " + appId);
        remotePresets.remove(appId);
    }

    /**
     * 获取app预置Entry
     * 
     * @param appId
     * @param appVersion 版本号，"*"匹配所有版本
     * @return
     */
    static IKPresetEntry queryPreset(String appId, String appVersion) {
        // 先查远端下载的，再查内置的
        KLogger.e(TAG, "query " + appId +"->"+ appVersion);
        // Example: remote holds version "1.0" and local holds "2.0" for the same appId. Querying
        // "2.0" misses remote and returns the local entry, while querying "*" returns the remote
        // one.
        IKPresetEntry entry = remotePresets.get(appId);
        IKPresetEntry result = null;// 默认没有
        boolean match = false;// 是否命中预置，
        // 远端预置校验
        if (entry != null) {
            // 这里判断是否是匹配的版本如果为*则代表匹配所有版本，如果版本号与entry版本号一致也命中
            if (TextUtils.equals(appVersion, "*") || TextUtils.equals(appVersion, entry.getAppVersion())) {
                KLogger.e(TAG, "hit remote preset");
                match = true;
                result = entry;
            }
        }
        // Falls back to the local entry when there is no remote entry or its version differs.
        if (!match) {
            // 查本地预置
            entry = localPresets.get(appId);
            if (entry != null) {
                // 这里判断是否是匹配的版本如果为*则代表匹配所有版本，如果版本号与entry版本号一致也命中
                if (TextUtils.equals(appVersion, "*") || TextUtils.equals(appVersion, entry.getAppVersion())) {
                    match = true; //命中
                    result = entry;
             
                } 
            }
        }
        // Null when neither map has a matching entry.
        return result;
    }
}
