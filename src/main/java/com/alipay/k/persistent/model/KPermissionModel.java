/*
 * Binds an app's permission block: sets of domains, JS API names, events and resource MIME types,
 * plus JSON configs for special APIs, web views and native API authorization and scope.
 */
package com.alipay.k.persistent.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Set;

/**
 * An app's permissions, under the JSON keys AriverAdaptor.parsePermissionModel reads first.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KPermissionModel {
    @JSONField(name = "validDomain")
    public Set<String> validDomains;
    @JSONField(name = "jsapiSpConfig")
    public JSONObject specialConfigs;
    @JSONField(name = "webViewConfig")
    public JSONObject webviewConfigs;
    @JSONField(name = "jsapiNameList")
    public Set<String> jsapiList;
    /**
     * Fields without a JSONField annotation bind under their own names.
     */
    public Set<String> ignorePermissionCheck;
    public JSONObject nativeApiUserAuth;
    public JSONObject nativeApiScopeConfig;
    public Set<String> eventList;
    /**
     * enableProxy and forceUseSsl are kept as the strings that were sent, not as booleans.
     */
    public String enableProxy;
    public Set<String> validSubResMimeList;
    public Set<String> httpLinkSubResMimeList;
    public String forceUseSsl;
}
