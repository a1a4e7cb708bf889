/*
 * Wraps a status code, a message and a list of NoticeBean entries. The list is stored and returned
 * by reference and is null until set.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of message/notices/list.
 */
public class NoticeRootBean implements Serializable {
    private int code;
    private String msg;
    private List<NoticeBean> data;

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

    public List<NoticeBean> getData() {
        return data;
    }

    public void setData(List<NoticeBean> data) {
        this.data = data;
    }
}
