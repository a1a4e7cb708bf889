/*
 * Holds device, app and runtime settings as strings and writes them as one fixed JSON object
 * through a fastjson serializer. Setters store values as given, except needInitV8, which is stored
 * as "1" or "0". Three getters turn null into an empty string. The writer reads the fields
 * directly rather than through these getters, so that mapping does not apply there.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.common;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.lang.reflect.Type;

public class CKParams {

    /**
     * CKParamsWriter does not write this field, so it is only reachable through its getter.
     */
    private String shouldInfoCollect;
    private String platform;
    private String cacheDir;
    private String sdkVersion;
    private String needInitV8;
    private String osVersion;
    private String deviceModel;
    private String scale;
    private String deviceHeight;
    private String deviceWidth;
    private String appVersion;
    private String appName;
    private String logLevel;

    public String getShouldInfoCollect() {
        return shouldInfoCollect;
    }

    public void setShouldInfoCollect(String collection) {
        this.shouldInfoCollect = collection;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getCacheDir() {
        return this.cacheDir;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String version) {
        this.osVersion = version;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String version) {
        this.sdkVersion = version;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String model) {
        this.deviceModel = model;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String name) {
        this.appName = name;
    }

    public String getDeviceWidth() {
        return deviceWidth;
    }

    /**
     * The writer still outputs deviceWidth.
     */
    @Deprecated
    public void setDeviceWidth(String width) {
        this.deviceWidth = width;
    }

    public String getDeviceHeight() {
        return deviceHeight;
    }

    public void setDeviceHeight(String height) {
        this.deviceHeight = height;
    }

    public String getLogLevel() {
        // Only this getter maps null to ""; the serialized logLevel comes from the raw field.
        if (logLevel == null) {
            return "";
        }
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getScale() {
        if (scale == null) {
            return "";
        }
        return scale;
    }

    /**
     * Returns "1", "0", or "" if the setter was never called.
     */
    public String getNeedInitV8() {
        if (needInitV8 == null) {
            return "";
        }
        return needInitV8;
    }

    public void setNeedInitV8(boolean needInitV8) {
        // Stored as text like the other fields; the writer turns it back into a "true" or "false"
        // string.
        this.needInitV8 = needInitV8? "1" : "0";
    }

    /**
     * Writes the keys in a fixed order, with commas only between entries. An object that is not a
     * CKParams produces no output at all.
     */
    public static class CKParamsWriter implements ObjectSerializer {
        @Override
        public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
            if (object instanceof CKParams) {
                CKParams params = (CKParams) object;
                SerializeWriter out = serializer.out;
                out.write("{");
                out.writeFieldName("platform", false);
                out.writeString(params.platform);
                out.write(",");
                out.writeFieldName("cacheDir", false);
                out.writeString(params.cacheDir);
                out.write(",");
                out.writeFieldName("sdkVersion", false);
                out.writeString(params.sdkVersion);
                out.write(",");
                out.writeFieldName("logLevel", false);
                out.writeString(params.logLevel);
                out.write(",");
                out.writeFieldName("needInitV8", false);
                // Only "0" gives "false". Both "1" and a never-set null give "true", so a fresh
                // CKParams reports needInitV8 as "true". The value is written as a JSON string,
                // not a boolean.
                out.writeString("0".equals(params.needInitV8) ? "false" : "true");
                out.write(",");
                out.writeFieldName("osVersion", false);
                out.writeString(params.osVersion);
                out.write(",");
                out.writeFieldName("deviceModel", false);
                out.writeString(params.deviceModel);
                out.write(",");
                out.writeFieldName("scale", false);
                out.writeString(params.scale);
                out.write(",");
                out.writeFieldName("deviceWidth", false);
                out.writeString(params.deviceWidth);
                out.write(",");
                out.writeFieldName("deviceHeight", false);
                out.writeString(params.deviceHeight);
                out.write(",");
                out.writeFieldName("appName", false);
                out.writeString(params.appName);
                out.write(",");
                out.writeFieldName("appVersion", false);
                out.writeString(params.appVersion);
                out.write("}");
            }
        }
    }
}
