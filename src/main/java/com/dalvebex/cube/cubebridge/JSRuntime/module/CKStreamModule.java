/*
 * Runs HTTP requests for script code through a registered request handler and reports progress and
 * the final response back as maps. fetch validates the options object, optionally rewrites the URL
 * through the URI redirect handler, copies headers, body, method and timeout into a
 * DefaultMFHttpRequest, and passes it to the handler with a listener. The listener keeps the
 * response headers it receives so that, when the request finishes, makeResponse can expose them
 * and pick the charset for decoding the body. Failures before sending use makeFail, which mimics
 * the response shape with status -1.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.module;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModule;
import com.dalvebex.cube.cubecore.api.JSCallback;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.api.JsMethod;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.handler.ICKUriRedirectHandler;
import com.dalvebex.cube.platform.util.CKSDKUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * stream模块用于网络请求，此功能需要SDK使用者实现一个RequestHandler
 *
 */
public class CKStreamModule extends CKModule {

    public CKStreamModule() {

    }

    /**
     * Returns the network type string from the SDK utility synchronously, with no handler
     * involved.
     */
    @JsMethod(uiThread = false)
    public String getNetworkType(){
        return CKSDKUtils.getNetworkType();
    }

    /**
     * Plain holder for one request: fetch writes its package-visible fields directly and the
     * request handler reads them back through the interface getters.
     */
    class DefaultMFHttpRequest implements ICKRequestHandler.ICKHttpRequest {
        String url;
        /**
         * Filled from the options "headers" object, so it carries request header names with every
         * value stored as a string.
         */
        Map<String, Object> parameters;
        /**
         * Kept when the options give no positive timeout.
         */
        int timeout = 3000;
        byte[] body;
        String method;

        DefaultMFHttpRequest(){
            parameters = new HashMap<>();
        }

        @Override
        public Map<String, Object> getParameters() {
            return parameters;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getMethod() {
            return method;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        public int getTimeouts() {
            return timeout;
        }
    }

    @JsMethod(uiThread = false)
    public void fetch(JSONObject options, final JSCallback callback, final JSCallback progressCallback) {
        // A null options object fails at once; since callback is optional, nothing is reported
        // when it is absent.
        if (options == null) {
            if (callback != null) callback.invoke(makeFail("no json params"));
            return;
        }
        ICKRequestHandler requestHandler = CKHandlerManager.getInstance().getRequestHandler();
        if (requestHandler == null) {
            if (callback != null) callback.invoke(makeFail("no StorageHandler registed"));
            return;
        }
        DefaultMFHttpRequest request = new DefaultMFHttpRequest();
        String url = options.getString("url");
        // An empty or missing url stops the call before the redirect handler or the request
        // handler sees it.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.invoke(makeFail("empty stream url"));
            }
            return;
        }
        ICKUriRedirectHandler uriRedirectHandler = CKHandlerManager.getInstance().getUriRedirectHandler();
        if(uriRedirectHandler != null){
            // The redirect handler receives the page's bundle URL, the literal "request" and the
            // parsed url, and its returned Uri replaces the request URL; without a redirect
            // handler the url is used as given.
            Uri uri = uriRedirectHandler.redirect(pageInstance.getBundleUrl(), "request", Uri.parse(url));
            request.url = uri.toString();
        }
        else
            request.url = url;
        JSONObject headers = options.getJSONObject("headers");
        if (headers != null) {
            // Each header value is converted with toString, so a number 5 is sent as "5".
            for (Iterator<Map.Entry<String, Object>> it = headers.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> next = it.next();
                request.parameters.put(next.getKey(), next.getValue().toString());
            }
        }
        String body = options.getString("body");
        if (!TextUtils.isEmpty(body)) {
            // String.getBytes with no argument encodes with the platform default charset; an empty
            // or missing body leaves body null.
            request.body = body.getBytes();
        }
        request.method = options.getString("method");
        // getIntValue yields 0 when "timeout" is absent, so zero or negative keeps the 3000
        // default, while e.g. 5000 replaces it.
        int timeout = options.getIntValue("timeout");
        if (timeout > 0) {
            request.timeout = timeout;
        }
        // One map is reused for every progress report, its readyState overwritten from 1 to 2 to 3
        // as the request advances.
        final Map<String, Object> progressResult = new HashMap<>();

        final String type = options.getString("type");
        // type is read before sending because the listener needs it only at finish, to decide
        // whether to parse the body as JSON.
        requestHandler.sendRequest(request, new ICKRequestHandler.ICKOnHttpListener() {
            // Set by onHeadersReceived and read by makeResponse; if headers never arrive, the
            // response has no "headers" entry and the default charset is used.
            Map<String, List<String>> headers;
            @Override
            public void onHttpStart() {
                progressResult.put("readyState", 1);
                // Reports before finish use invokeAndKeepAlive, while onHttpFinish uses plain
                // invoke for the last report.
                if (progressCallback != null) progressCallback.invokeAndKeepAlive(progressResult, true);
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers){
                this.headers = headers;
                progressResult.put("readyState", 2);
                if (progressCallback != null) progressCallback.invokeAndKeepAlive(progressResult, true);
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {

            }

            @Override
            public void onHttpFinish(ICKRequestHandler.ICKHttpResponse response) {
                // The final progress report fires first, then the response callback.
                progressResult.put("readyState", 3);
                if (progressCallback != null) progressCallback.invoke(progressResult);
                if (callback != null) callback.invoke(makeResponse(type, response));
            }
            private Map<String, Object> makeResponse(String type, ICKRequestHandler.ICKHttpResponse response){
                Map<String, Object> result = new HashMap<>();
                // ok covers 200 to 299 inclusive, so 204 gives true and 304 gives false.
                result.put("ok", response.getStatusCode() >= 200 && response.getStatusCode() <= 299);
                result.put("status", response.getStatusCode());
                // statusText takes the handler's error message, not a reason phrase parsed here.
                result.put("statusText", response.getErrorMessage());


                Charset responseCharset = Charset.defaultCharset();

                if(this.headers != null) {
                    Map<String, Object> headersResult = new HashMap<>();
                    StringBuilder builder = new StringBuilder();
                    // Multiple values of one header are joined with no separator, e.g. ["a","b"]
                    // becomes "ab"; the builder is cleared per header, and a null key is stored as
                    // the string "null".
                    for(Iterator<Map.Entry<String, List<String>>> it = this.headers.entrySet().iterator(); it.hasNext();){
                        Map.Entry<String, List<String>> next = it.next();
                        List<String> values = next.getValue();
                        builder.setLength(0);
                        for(String headerValue : values){
                            builder.append(headerValue);
                        }
                        headersResult.put(next.getKey() == null ? "null" : next.getKey(), builder.toString());
                    }
                    result.put("headers", headersResult);
                    // Lookup is by the exact key "Content-Type", so a header delivered as
                    // "content-type" leaves the default charset in place.
                    String contentType = (String) headersResult.get("Content-Type");
                    if(!TextUtils.isEmpty(contentType)){
                        // The header is lowercased before matching, e.g. "text/html;
                        // charset=UTF-8" yields "utf-8" for Charset.forName.
                        Matcher matcher = CHARSET_PATTERN.matcher(contentType.toLowerCase());
                        if(matcher.find()) {
                            responseCharset = Charset.forName(matcher.group(1));
                        }
                    }
                }

                byte[] data = response.getData();
                if(data != null){
                    // With type "json" in any case the decoded text becomes a parsed JSONObject;
                    // otherwise it stays a string, and a null body leaves "data" unset.
                    if("json".equalsIgnoreCase(type)){
                        result.put("data", JSON.parseObject(new String(data, responseCharset)));
                    }
                    else {
                        result.put("data", new String(data, responseCharset));
                    }
                }
                return result;
            }
        });
    }
    /**
     * Captures the run of lowercase letters, digits and hyphens after "charset=", matched against
     * the lowercased Content-Type.
     */
    static final Pattern CHARSET_PATTERN = Pattern.compile("charset=([a-z0-9-]+)");
    /**
     * Uses the same keys as a real response but with ok false and status -1, so scripts can read
     * setup errors and HTTP results alike.
     */
    private Map<String, Object> makeFail(String errorInfo){
        Map<String, Object> result = new HashMap<>();
        result.put("ok", false);
        result.put("status", -1);
        result.put("statusText",errorInfo);
        return result;
    }
}
