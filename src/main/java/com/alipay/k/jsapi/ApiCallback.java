/*
 * Delivers JS API results as JSON objects: subclasses supply onResult, and every failure is turned
 * into an error object and sent through that same method.
 */
package com.alipay.k.jsapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * JS API执行结果的回调类
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public abstract class ApiCallback {
    public abstract void onResult(JSONObject jsonObj);

    /**
     * The message goes under two keys, and the signature is added only when it is non-empty, so a
     * null or blank signature leaves that key out.
     */
    public final void onFailure(int code, String message, String signature) {
        JSONObject obj = new JSONObject();
        obj.put("message", message);
        obj.put("errorMessage", message);
        obj.put("error", code);
        if (!TextUtils.isEmpty(signature)) {
            obj.put("signature", signature);
        }
        onResult(obj);
    }
}
