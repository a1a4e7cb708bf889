/*
 * Host-side handler for JS API calls. A call runs either asynchronously, with results sent through
 * the context's callback, or synchronously, with the result returned to the caller.
 */
package com.dalvebex.cube.platform.handler;

import com.alibaba.fastjson.JSONObject;

public interface ICKJsApiHandler {

    public static class JsApiResult {
        /**
         * May be null; getResult hides that from callers.
         */
        JSONObject result;

        public JsApiResult(JSONObject result) {
            this.result = result;
        }

        /**
         * Never returns null: a null result becomes a new empty JSONObject.
         */
        public JSONObject getResult() {
            try {
                if (result == null) {
                    return new JSONObject();
                }
                return result;
            } catch (Throwable error) {
                return new JSONObject();
            }
        }
    }

    interface JsApiCallback {
        void handleJsResult(JsApiResult result);

        void handleJsResultAlive(JsApiResult result);
    }

    /**
     * Bundles what a call needs: its callback id, method name, JSON parameters and the callback
     * that receives results.
     */
    interface JsApiContext {
        String getCallbackId();

        String getJsMethodName();

        JSONObject getJsParams();

        JsApiCallback getJsApiCallback();
    }

    void callJsApi(String appInstanceId, String jsApiName, JsApiContext jsApiContext);

    JsApiResult callJsApiSync(String appInstanceId, String jsApiName, JsApiContext jsApiContext);
}
