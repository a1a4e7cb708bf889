/*
 * Plain fastjson-bound record of one app's info: identity and display texts, package and fallback
 * URLs with their sizes, subpackages, template config and plugins. KAppModel holds it under its
 * appInfo key.
 */
package com.alipay.k.persistent.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

/**
 * App info as the app-info server sends it; fields named apart from their JSON keys carry the key.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KAppInfoModel {
    public String appId;
    public String name;
    public String alias;
    @JSONField(name = "icon_url")
    public String logo;
    @JSONField(name = "app_desc")
    public String desc;
    public String origin;
    public String version;
    public String developerVersion;
    public String fallbackBaseUrl;
    public String newFallbackBaseUrl;
    public String packageUrl;
    public String newPackageUrl;
    public String cubePackageUrl;
    /**
     * Sizes are kept as the strings that were sent, not as numbers.
     */
    @JSONField(name = "size")
    public String packageSize;
    public String newPackageSize;
    public String cubePackageSize;
    public String vhost;
    /**
     * CodecacheUtil.getDefaultPage falls back to this url when the launch params name no page.
     */
    public String mainUrl;
    public String appKey;
    @JSONField(name = "subPackageUrls")
    public JSONObject subPackages;
    @JSONField(name = "newSubPackageUrls")
    public JSONObject newSubPackages;
    public KTemplateConfigModel templateConfig;
    public List<KPluginModel> plugins;
    public String status;
    public String slogan;
    /**
     * This stays 0 when the JSON has no subType key.
     */
    public int subType;
    public String reqmode;
}
