/*
 * The template part of an app's info: template app id and version, an ext URL and the parsed ext
 * block.
 */
package com.alipay.k.persistent.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KTemplateConfigModel {
    public String appKey;
    public String templateVersion;
    /**
     * This field is read from the templateAppId key.
     */
    @JSONField(name = "templateAppId")
    public String templateId;
    public String extUrl;
    @JSONField(name = "ext")
    public KTemplateExtModel extModel;
}
