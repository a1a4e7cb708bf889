/*
 * Wraps a reply code and message around a nested DataBean that groups a key id, key secret,
 * security token and validity time. Callers first read getData() and then its getters, and any
 * field the reply lacked reads as null or 0.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * STS keys for OSS.
 */
public class StsAainBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer instance, and Serializable, so it serializes
     * along with the outer bean; a field type here that could not be serialized would make
     * serializing the whole reply fail.
     */
    public static class DataBean implements Serializable {
        private String keyId;
        private String keySecret;
        private String securityToken;
        /**
         * A primitive long, so an absent value reads as 0 rather than null; this class does not
         * fix its unit.
         */
        private long validTime;

        public String getKeyId() {
            return keyId;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public String getKeySecret() {
            return keySecret;
        }

        public void setKeySecret(String keySecret) {
            this.keySecret = keySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public long getValidTime() {
            return validTime;
        }

        public void setValidTime(long validTime) {
            this.validTime = validTime;
        }
    }
}
