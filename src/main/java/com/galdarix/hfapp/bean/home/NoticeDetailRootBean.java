/*
 * Wraps a status code, a message and one NoticeBean. It shares that type with NoticeRootBean,
 * which holds a list of them.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of message/notices/details.
 */
public class NoticeDetailRootBean implements Serializable {
    private int code;
    private String msg;
    private NoticeBean data;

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

    public NoticeBean getData() {
        return data;
    }

    public void setData(NoticeBean data) {
        this.data = data;
    }
}
