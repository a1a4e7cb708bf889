/*
 * Wraps a reply code and message around a DataBean holding one secretData string; no decoding
 * happens here, so the string stays as received, and getData() needs a null check first.
 */
package com.galdarix.hfapp.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /appUserInfo/byToken.
 */
public class UserInfoCiphertextEntity implements Serializable {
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
     * Static and Serializable, so it can be created on its own and serialized with the reply.
     */
    public static class DataBean implements Serializable {
        private String secretData;

        public String getSecretData() {
            return secretData;
        }

        public void setSecretData(String secretData) {
            this.secretData = secretData;
        }
    }
}
