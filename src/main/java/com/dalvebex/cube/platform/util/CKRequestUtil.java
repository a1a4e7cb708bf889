/*
 * Runs GET requests on behalf of native code. The route may first be rewritten by the URI redirect
 * handler, the page and app instance ids are added to the parameters, and the request goes through
 * the registered request handler. When it finishes, the body and error message are returned to
 * native through callback, together with the opaque handle the caller passed in. If there is no
 * request handler, nothing is sent and callback is never called.
 */
package com.dalvebex.cube.platform.util;

import android.net.Uri;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.handler.ICKUriRedirectHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CKRequestUtil {
    /**
     * Receives the handle given to getString unchanged, along with the redirected URL.
     */
    private static native void callback(String url, long callback, boolean success, String result, String errorMsg);
    private static ICKUriRedirectHandler getUriRedirectHandler() {
        return CKHandlerManager.getInstance().getUriRedirectHandler();
    }

    private static ICKRequestHandler getRequestHandler() {
        return CKHandlerManager.getInstance().getRequestHandler();
    }

    public static void getString(final String route, final String appInstanceId, final String pageInstanceId, Map<String, Object> parameters, final long callback) {
        String url = route;
        ICKUriRedirectHandler uriRedirectHandler = getUriRedirectHandler();
        if (uriRedirectHandler != null) {
            // The redirect handler must return a non-null Uri; there is no try here, so an
            // exception from it reaches the caller.
            url = uriRedirectHandler.redirect(null, "request", Uri.parse(url)).toString();
        }

        ICKRequestHandler requestHandler = getRequestHandler();
        if (requestHandler != null) {
            // A null map is replaced so the ids can be added; a non-null map belongs to the caller
            // and is changed in place.
            if (null == parameters) {
                parameters = new HashMap<>();
            }

            parameters.put("PARAM_KEY_PAGE_INSTANCE", pageInstanceId);
            parameters.put("PARAM_KEY_APP_INSTANCE", appInstanceId);

            // Copied into final locals so the anonymous request and listener can capture them.
            final Map<String, Object> finalParams = parameters;
            final String finalUrl = url;
            requestHandler.sendRequest(new ICKRequestHandler.ICKHttpRequest() {
                @Override
                public Map<String, Object> getParameters() {
                    return finalParams;
                }

                @Override
                public String getUrl() {
                    return finalUrl;
                }

                @Override
                public byte[] getBody() {
                    return new byte[0];
                }

                @Override
                public String getMethod() {
                    return "GET";
                }

                @Override
                public int getTimeouts() {
                    return 5000;
                }
            }, new ICKRequestHandler.ICKOnHttpListener() {
                @Override
                public void onHttpStart() {

                }

                @Override
                public void onHttpFinish(ICKRequestHandler.ICKHttpResponse response) {
                    // Success means only a non-empty body, whatever the status code, so an empty
                    // body counts as failure with a null result.
                    boolean success = response.getData() != null && response.getData().length > 0;
                    CKLogUtil.i("CKRequestUtils", " success ? " + success);
                    // new String(byte[]) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    String result = (success ? new String(response.getData()) : null);
                    CKLogUtil.i("CKRequestUtils", " result " + result);
                    String errorMsg = response.getErrorMessage();
                    // Reports finalUrl, the redirected URL, not the original route.
                    callback(finalUrl, callback, success, result, errorMsg);
                }

                @Override
                public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

                }

                @Override
                public void onHttpUploadProgress(int progress) {

                }
            });
        }
    }
}
