/*
 * An app's container settings: launchParams, which CodecacheUtil reads for the start page, the
 * Cube check and start params, plus downloadType.
 */
package com.alipay.k.persistent.model;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KContainerModel {
    public JSONObject launchParams;
    public int downloadType;
}
