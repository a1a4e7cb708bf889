/*
 * Carries one JS API call: its name and JSON params, read through the ApiRequest interface, plus
 * public fields for the calling app, page, callback filter and API description used by code
 * handling the call. Name and params are set only in the constructor and have no setters.
 */
package com.alipay.k.jsapi;

import com.alibaba.fastjson.JSONObject;
import com.alipay.k.KApp;
import com.alipay.k.KPage;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class JSApiRequest implements RawJSApi.ApiRequest {
    private JSONObject params;
    private String name;
    public KApp app;
    public KPage page;
    public RawJSApi.JsApiFilter callback;
    public KJSApiDescription description;

    public JSApiRequest(JSONObject params, String name, KApp app, KPage page, RawJSApi.JsApiFilter callback, KJSApiDescription description) {
        this.params = params;
        this.name = name;
        this.app = app;
        this.page = page;
        this.callback = callback;
        this.description = description;
    }

    public final JSONObject getParams() {
        return this.params;
    }

    public final String getName() {
        return this.name;
    }
}
