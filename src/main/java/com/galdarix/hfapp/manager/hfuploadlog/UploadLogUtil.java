/*
 * Helpers for building log entries for HFUploadLogManager. One parses a JSON object string into a
 * map with Gson. The other assembles a flat map of the fields an uploaded log entry carries,
 * adding user and device details from shared stores.
 */
package com.galdarix.hfapp.manager.hfuploadlog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UploadLogUtil {

    /**
     * Returns null for null or empty input; for Object values Gson yields nested maps, lists and,
     * for numbers, doubles.
     */
    public static Map<String, Object> jsonStringToMap(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(jsonString, new TypeToken<Map<String,
                Object>>() {
        }.getType());
    }

    /**
     * Each argument is stored under its own key as given, so null arguments become null values in
     * the map.
     */
    public static Map<String, Object> createLogMap(String classNameArg, String lineNumberArg,
                                                   Map<String, Object> logBodyArg, int logSourceArg,
                                                   String moduleIdArg, String userOperationTimeArg,
                                                   String issueDescriptionArg) {

        Map<String, Object> mapData = new HashMap<>();
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        // User name and phone are added only when user info is found in memory or storage;
        // otherwise those keys are absent.
        if (userInfo != null) {
            mapData.put("userPhone", userInfo.getEmployeePhone());
            mapData.put("userName", userInfo.getEmployeeName());
        }
        // Device id comes from the stored "uniqueid" preference, or an empty string when none is
        // saved.
        mapData.put("deviceId", SharedPrefrenceUtils.getString(Application10.getApplication(), "uniqueid", ""));
        mapData.put("logSource", logSourceArg);
        mapData.put("className", classNameArg);
        mapData.put("lineNumber", lineNumberArg);
        mapData.put("logBody", logBodyArg);
        mapData.put("moduleId", moduleIdArg);
        mapData.put("userOperationTime", userOperationTimeArg);
        mapData.put("issueDescription", issueDescriptionArg);
        return mapData;
    }

}
