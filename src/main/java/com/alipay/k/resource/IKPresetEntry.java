package com.alipay.k.resource;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.InputStream;

/**
 * @Description app预置信息接口
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface IKPresetEntry
{
    /**
     * @Description 获取app的appId
     * @return 返回appId
     */
    String getAppId();

    /**
     * @Description 获取app的名称
     * @return 返回app的名称
     */
    String getName();

    /**
     * @Description 获取app的appVersion
     * @return 返回app的version
     */
    String getAppVersion();

    /**
     * @Description 获取app的iconUrl
     * @return 返回iconUrl
     */
    String getIconUrl();

    /**
     * @Description 获取app的入口地址
     * @return 返回入口地址的url
     */
    String getHomeUrl();

    /**
     * @Description 获取extendInfo字段内容
     * @return 返回extendInfo的JSONObject
     */
    JSONObject getExtendInfo();

    /**
     * @Description 获取离线包的tar包的文件流
     * @return 返回离线包文件流
     */
    InputStream getPackageStream();

    /**
     * @return 返回该预制应用是否禁用codecache
     */
    boolean disableCodecache();
}
