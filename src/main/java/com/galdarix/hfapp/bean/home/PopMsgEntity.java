/*
 * Wraps a status code, a message and a list of PopupsBean entries. getData returns the stored list
 * itself, so it is null until setData is called.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of message/popup.
 */
public class PopMsgEntity implements Serializable {
    private int code;
    private String msg;
    private List<PopupsBean> data;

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

    public List<PopupsBean> getData() {
        return data;
    }

    public void setData(List<PopupsBean> data) {
        this.data = data;
    }
}
