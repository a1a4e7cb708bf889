/*
 * Wraps a reply code and message around one WXTokenResponseData; data is null until set, so a call
 * such as getData().getOpenid() needs a null check on data first.
 */
package com.galdarix.hfapp.bean.login;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the WeChat code-to-token call.
 */
public class WXTokenResponseEntity implements Serializable {
    private int code;
    private String msg;
    private WXTokenResponseData data;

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

    public WXTokenResponseData getData() {
        return data;
    }

    public void setData(WXTokenResponseData data) {
        this.data = data;
    }
}
