// Stand-in for the mini-program container's com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the JS-API answer values
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/** A JS-API answer: success, or an error code and message. get() gives a fresh JSON object. */
public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse(null);
    public static final Error UNKNOWN_ERROR = new Error(2, "unknown error");
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter");
    public static final Error FORBIDDEN_ERROR = new Error(4, "forbidden");

    private final JSONObject data;

    protected BridgeResponse(JSONObject data) {
        this.data = data;
    }

    public static BridgeResponse newValue(JSONObject data) {
        return new BridgeResponse(data);
    }

    public JSONObject get() {
        JSONObject out = new JSONObject();
        if (data == null) {
            out.put("success", true);
        } else {
            out.putAll(data);
        }
        return out;
    }

    public static class Error extends BridgeResponse {
        private final int errorCode;
        private final String errorMessage;

        public Error(int errorCode, String errorMessage) {
            super(null);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public static Error newError(int errorCode, String errorMessage) {
            return new Error(errorCode, errorMessage);
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public JSONObject get() {
            JSONObject out = new JSONObject();
            out.put("error", errorCode);
            out.put("errorMessage", errorMessage);
            return out;
        }
    }
}
