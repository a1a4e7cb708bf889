/*
 * The parsed ext block of a template config: the nested ext JSON, an enable flag, and the window,
 * tab bar and page JSON.
 */
package com.alipay.k.persistent.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KTemplateExtModel {
    /**
     * This is the inner ext object inside the ext block.
     */
    @JSONField(name = "ext")
    public JSONObject extObj;
    public boolean extEnable;
    public JSONObject window;
    @JSONField(name = "tabBar")
    public JSONObject tabBarObject;
    public JSONObject extPages;
}
