/*
 * Carries a code, a message and a primitive boolean data, so a reply that lacks data reads as
 * false and cannot be told apart from an explicit false.
 */
package com.galdarix.hfapp.bean.login;

import java.io.Serializable;
import java.util.List;

/**
 * Reply whose data is a yes/no flag.
 */
public class ExamineBaseBean implements Serializable {
    private int code;
    private String msg;
    private boolean data;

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

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
