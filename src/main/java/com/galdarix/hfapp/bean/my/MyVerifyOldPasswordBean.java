/*
 * Holds a reply code, message and a list of strings as data; the list is null until set and is
 * returned by reference.
 */
package com.galdarix.hfapp.bean.my;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the old-password check.
 */
public class MyVerifyOldPasswordBean implements Serializable {
    private int code;
    private String msg;
    private List<String> data;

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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
