/*
 * The engine describes a call by url, method, body, parameters and timeout, and the host reports
 * the start, headers, upload progress and the finished response through the listener.
 */
package com.dalvebex.cube.platform.handler;

import java.util.List;
import java.util.Map;

/**
 * Sends HTTP requests for the engine; the host supplies the implementation.
 */
public interface ICKRequestHandler {

    void sendRequest(ICKHttpRequest request, ICKOnHttpListener listener);

    interface ICKHttpRequest {
        Map<String, Object> getParameters();

        String getUrl();

        byte[] getBody();

        String getMethod();

        int getTimeouts();
    }

    interface ICKOnHttpListener {
        void onHttpStart();

        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        void onHttpUploadProgress(int progress);

        void onHttpFinish(ICKHttpResponse response);
    }

    interface ICKHttpResponse {
        int getStatusCode();

        byte[] getData();

        String getErrorCode();

        String getErrorMessage();
    }
}
