/*
 * Wraps a reply code and message around a nested object holding one token string. Reading it takes
 * getData().getToken(), with a null check on getData() first, since data is null until set.
 */
package com.galdarix.hfapp.bean.login;

import java.io.Serializable;
import java.util.List;

/**
 * Token refresh: content carries the new token.
 */
public class UpdateTokenEntity implements Serializable {
    private int code;
    private String msg;
    private UpdateTokenContentEntity data;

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

    public UpdateTokenContentEntity getData() {
        return data;
    }

    public void setData(UpdateTokenContentEntity data) {
        this.data = data;
    }

    /**
     * Static and Serializable, so it can be built without an outer instance and serialized along
     * with the reply.
     */
    public static class UpdateTokenContentEntity implements Serializable {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
