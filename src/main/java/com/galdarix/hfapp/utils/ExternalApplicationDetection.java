package com.galdarix.hfapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The outside apps a link may open, by the link's scheme: the app's package, or "external_viewer" for
 * schemes any device can view (phone, mail, sms, geo, market).
 */
public class ExternalApplicationDetection {
    private static final Map<String, String> PACKAGES = new HashMap<>();

    static {
        PACKAGES.put("weixin", "com.tencent.mm");
        PACKAGES.put("alipays", "com.eg.android.AlipayGphone");
        PACKAGES.put("dingtalk", "com.alibaba.android.rimet");
        PACKAGES.put("iosamap", "com.autonavi.minimap");
        PACKAGES.put("amapuri", "com.autonavi.minimap");
        PACKAGES.put("baidumap", "com.baidu.BaiduMap");
        PACKAGES.put("qqmap", "com.tencent.map");
        PACKAGES.put("tel", "external_viewer");
        PACKAGES.put("mailto", "external_viewer");
        PACKAGES.put("sms", "external_viewer");
        PACKAGES.put("smsto", "external_viewer");
        PACKAGES.put("geo", "external_viewer");
        PACKAGES.put("market", "external_viewer");
    }

    public boolean isLocalSupportApplication(String scheme) {
        return scheme != null && PACKAGES.containsKey(scheme.toLowerCase());
    }

    public String callbackPackageName(String scheme) {
        return scheme == null ? null : PACKAGES.get(scheme.toLowerCase());
    }
}
