/*
 * Sends a JS API result back to the calling context: onResult wraps the JSON object in a
 * JsApiResult and passes it to the context's JS callback.
 */
package com.alipay.k.jsapi;

import com.alibaba.fastjson.JSONObject;
import com.alipay.k.KLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.handler.ICKJsApiHandler;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
final class ContextCallback extends ApiCallback {
    private ICKJsApiHandler.JsApiContext context;

    ContextCallback(ICKJsApiHandler.JsApiContext context) {
        this.context = context;
    }

    @Override
    public final void onResult(JSONObject jsonObj) {
        // If the context has no callback, the result is logged and dropped.
        if (context.getJsApiCallback() == null) {
            KLogger.w("callback with null jsApiContext.callback");
            return;
        }

        context.getJsApiCallback().handleJsResult(new ICKJsApiHandler.JsApiResult(jsonObj));
    }
}
