/*
 * Holds a reply's int code, its message and an HFAppletBean payload; when never set, code reads as
 * 0 and msg and data read as null.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /new/homePage/list/quick/schedule.
 */
public class ScheduleEntity implements Serializable {
    private int code;
    private String msg;
    /**
     * Stored as given with no copy, so changes made through the object returned by getData also
     * show here.
     */
    private HFAppletBean data;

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

    public HFAppletBean getData() {
        return data;
    }

    public void setData(HFAppletBean data) {
        this.data = data;
    }
}
