/*
 * Contract for registering JS API descriptions and running the API named in a JsApiContext, either
 * without a return value through call or returning JSON through callSync. contains tests whether
 * that name is registered.
 */
package com.alipay.k.jsapi;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.handler.ICKJsApiHandler;

import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public interface KJSApiContainer {

    void register(List<KJSApiDescription> descriptions);

    void register(KJSApiDescription description);

    void call(String appId, String nodeId, ICKJsApiHandler.JsApiContext context);

    JSONObject callSync(String appId, String nodeId, ICKJsApiHandler.JsApiContext context);

    boolean contains(ICKJsApiHandler.JsApiContext context);

}
