/*
 * Holds a failure's code and message, both as strings; since code is a String and not an int,
 * callers compare it with equals rather than ==.
 */
package com.galdarix.hfapp.bean.onekey;

import java.io.Serializable;
import java.util.List;

/**
 * The one-key login SDK's failure reply.
 */
public class OneKeyLoginErrorInfo implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
