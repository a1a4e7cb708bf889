/*
 * Static network settings: a base URL from the hfapp.baseUrl system property or a default, plus
 * getters that append paths to it or return fixed strings.
 */
package com.galdarix.hfapp.Frame;

public class NetConfig {
    /**
     * Public and mutable, and read on each call, so reassigning it changes the derived STS and
     * file URLs; the trailing slash lets paths append directly.
     */
    public static String BaseUrl = System.getProperty("hfapp.baseUrl", "https://app.example/");

    public static String getStsTokenServerUrl() {
        return NetConfig.BaseUrl + "videoSign/sts/token/android";
    }


    public static String getMqttServicePath() {
        return System.getProperty("hfapp.mqttUrl", "tcp://mqtt-cn-your-instance-id.mqtt.aliyuncs.com:1883");
    }

    public static String getMqttApiGroupId() {
        return "GID_PLACEHOLDER@@@";
    }

    public static String getFeedBackAppletId() {
        return "2020113000001212";
    }

    public static String getOnlineOfficeUrl() {
        return "https://office.example/c/api/html/yunIndex.html";
    }

    public static String getFileMd5() { // 文件 MD5 查询接口地址
        return NetConfig.BaseUrl + "videoSign/get/file";
    }
}
