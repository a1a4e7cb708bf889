/*
 * Interface that framework JS APIs implement: doRequest takes a request and reports through a
 * response. The nested filter ties a method name to the thread type that ApiExecutor runs it on.
 */
package com.alipay.k.jsapi;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 框架定义的JSAPI接口类
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public interface RawJSApi extends KJSApi {
    /**
     * These strings are the exact case labels that ApiExecutor.execute2 switches on.
     */
    String THREAD_TYPE_IO = "THREAD_TYPE_IO";
    String THREAD_TYPE_UI = "THREAD_TYPE_UI";
    String THREAD_TYPE_IDLE = "THREAD_TYPE_IDLE";
    String THREAD_TYPE_SYNC = "THREAD_TYPE_SYNC";
    String THREAD_TYPE_NETWORK = "THREAD_TYPE_NETWORK";
    String THREAD_TYPE_URGENT = "THREAD_TYPE_URGENT";
    String THREAD_TYPE_ORDERED = "THREAD_TYPE_ORDERED";

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
    final class JsApiFilter {
        /**
         * One of <br>
         * - THREAD_TYPE_IO <br>
         * - THREAD_TYPE_UI <br>
         * - THREAD_TYPE_NETWORK <br>
         * - THREAD_TYPE_URGENT <br>
         * - THREAD_TYPE_IDLE <br>
         * - THREAD_TYPE_SYNC <br>
         * - THREAD_TYPE_ORDERED <br>
         */
        public String threadType;
        /**
         * The key under which the container registers and looks up the API, also passed as the
         * ordered executor's key.
         */
        public String name;
        public long timeout;

        /**
         * Filled in by the code that registers its JSAPI through KJSApiDescription.Builder.
         */
        public JsApiFilter() {
        }

        @Override
        public final String toString() {
            // Only threadType and name are printed, and timeout is left out.
            return "JSApiFilter{" +
                    "threadType='" + threadType + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
    interface ApiRequest {
        String getName();
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
    interface ApiResponse {
        void onSuccess(JSONObject jsonObj);

        void onError(JSONObject jsonObj);
    }

    /**
     * Called on the thread that the filter chooses. Any exception it throws is caught by the
     * invoking task and reported with code 6, and the instance is recycled either way.
     */
    void doRequest(ApiRequest apiRequest, ApiResponse apiResponse);

}
