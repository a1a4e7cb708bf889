/*
 * Holds the reply of the device-delete request: a status code, a message, and data left untyped as
 * Object.
 */
package com.galdarix.hfapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /message/device/del.
 */
public class DelDeviceRespBean implements Serializable {
    /**
     * An int, so a reply without a code reads as 0.
     */
    private int code;
    private String msg;
    private Object data;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
