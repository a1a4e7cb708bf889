// Stand-in for the mPaaS transport's HttpUrlResponse (not on Maven Central): the HTTP status of a
// finished request.
package com.alipay.mobile.common.transport.http;

import com.alipay.mobile.common.transport.Response;

public class HttpUrlResponse extends Response {
    private final int code;
    private final String msg;

    public HttpUrlResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }
}
