/*
 * Delivers one API result to an ApiCallback at most once, keeping the delivered JSONObject so
 * toString can show it.
 */
package com.alipay.k.jsapi;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.atomic.AtomicBoolean;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public final class JSApiResponse implements RawJSApi.ApiResponse {
    public JSONObject result;
    private AtomicBoolean responded = new AtomicBoolean();
    private ApiCallback callback;

    JSApiResponse(ApiCallback callback) {
        this.callback = callback;
    }

    /**
     * Success takes the same path as an error: whichever is called first is stored and passed on.
     */
    public final void onSuccess(JSONObject result) {
        this.onError(result);
    }

    public final void onError(JSONObject result) {
        // compareAndSet lets only the first caller through, even across threads; any later result
        // is dropped without notice.
        if (this.responded.compareAndSet(false, true)) {
            this.result = result;
            this.callback.onResult(result);
        }

    }

    public final String toString() {
        return "KJSApiResponseImpl{result=" + this.result + '}';
    }
}
