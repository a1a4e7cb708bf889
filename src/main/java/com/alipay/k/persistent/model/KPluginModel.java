/*
 * One entry of KAppInfoModel.plugins: its id, key, package URLs and sizes, versions and scene,
 * with raw permission and extend JSON.
 */
package com.alipay.k.persistent.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KPluginModel {
    public String appId;
    public String appKey;
    public String packageUrl;
    public String packageSize;
    public String newPackageUrl;
    public String newPackageSize;
    public String developerVersion;
    public String requireVersion;
    public String pluginScene;
    /**
     * This field is bound from the deployVersion key.
     */
    @JSONField(name = "deployVersion")
    public String version;
    public JSONObject permission;
    public JSONObject extendInfo;
}
