/*
 * Carries the outcome of an operation: a result object, a CKResultCode, a description, an optional
 * Throwable and a map of named extras. Instances come only from the nested Builder, whose setters
 * return the builder for chaining. The built object exposes getters and no setters.
 */
package com.dalvebex.cube.cubecore.api;

import android.text.TextUtils;

import java.util.HashMap;

public class CKResult {
    public enum CKResultCode {
        CKResultOK,
        CKResultUnknownError,
        CKResultInvalidTemplate,
        CKResultInvalidData,
        CKResultErrorTemplateId
    }

    private Object result;
    private CKResultCode resultCode;
    private String resultDesc;
    private HashMap<String, Object> extras = new HashMap<>();
    private Throwable throwable;

    public static class Builder {
        private Object result;
        private CKResultCode resultCode;
        private String resultDesc;
        /**
         * build() hands this same map to the CKResult rather than a copy, so extras set on the
         * builder after build() also appear in results already built from it.
         */
        private HashMap<String, Object> extras = new HashMap<>();
        private Throwable throwable;

        public Builder() {
        }

        public Builder setResult(Object result) {
            this.result = result;
            return this;
        }

        public Builder setResultCode(CKResultCode resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder setResultDesc(String resultDesc) {
            this.resultDesc = resultDesc;
            return this;
        }

        public Builder setExtras(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public Object getResult() {
            return result;
        }

        public CKResultCode getResultCode() {
            return resultCode;
        }

        public String getResultDesc() {
            return resultDesc;
        }

        public Object getExtra(String key) {
            // Returns null for a null or empty key; otherwise null also means the key is absent or
            // was stored with a null value.
            if (extras != null && !TextUtils.isEmpty(key))
                return extras.get(key);
            else
                return null;
        }

        public Throwable getThrowable() {
            return this.throwable;
        }

        public Builder setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public CKResult build() {
            return new CKResult(result, resultCode, resultDesc, extras, throwable);
        }
    }

    /**
     * Private, so a result can only come from Builder.build(); fields left unset on the builder
     * stay null here, including resultCode.
     */
    private CKResult(Object result, CKResultCode resultCode, String resultDesc, HashMap<String, Object> extras, Throwable throwable) {
        this.result = result;
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.extras = extras;
        this.throwable = throwable;
    }

    public Object getResult() {
        return this.result;
    }

    public CKResultCode getResultCode() {
        return this.resultCode;
    }

    public String getResultDesc() {
        return this.resultDesc;
    }

    public Object getExtra(String key) {
        // Unlike the builder's getExtra, an empty key is looked up here; only null is rejected.
        if (this.extras != null && key != null) {
            return this.extras.get(key);
        }
        return null;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }
}
