/*
 * Fixed code and message pairs for JS API replies, with codes 0 to 4. get builds a new JSONObject
 * holding "code" and "msg" on every call, so the shared constants are never changed by callers.
 * For example, UNKNOWN_ERROR.get() gives {"code":3,"msg":"unknown error!"}. JsapiDispatcher sends
 * FORBIDDEN_ERROR on a denied permission and UNKNOWN_ERROR when dispatch throws.
 */
package com.mpaas.cube.extension.jsapi.ariver;

import com.alibaba.fastjson.JSONObject;

public class JsapiResponse {

    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final int CODE_SUCCESS = 0;
    public static final int ERROR_CODE_NOT_FOUND = 1;
    public static final int ERROR_CODE_INVALID_PARAM = 2;
    public static final int ERROR_CODE_UNKNOWN_ERROR = 3;
    public static final int ERROR_CODE_FORBIDDEN_ERROR = 4;

    public static final JsapiResponse SUCCESS = new JsapiResponse(CODE_SUCCESS, "success");
    public static final JsapiResponse NOT_FOUND = new JsapiResponse(ERROR_CODE_NOT_FOUND, "not implemented!");
    public static final JsapiResponse INVALID_PARAM = new JsapiResponse(ERROR_CODE_INVALID_PARAM, "invalid parameter!");
    public static final JsapiResponse UNKNOWN_ERROR = new JsapiResponse(ERROR_CODE_UNKNOWN_ERROR, "unknown error!");
    public static final JsapiResponse FORBIDDEN_ERROR = new JsapiResponse(ERROR_CODE_FORBIDDEN_ERROR, "forbidden error!");

    private int code;
    private String msg;

    public JsapiResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * A new object is built on every call, so a caller may add to or edit the result without
     * affecting other replies.
     */
    public JSONObject get() {
        JSONObject result = new JSONObject();
        result.put(CODE, code);
        result.put(MSG, msg);
        return result;
    }

}
