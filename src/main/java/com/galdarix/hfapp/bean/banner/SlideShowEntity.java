/*
 * Holds the slide-show reply: a status code, a message and a list of SlideShowDataBean entries.
 */
package com.galdarix.hfapp.bean.banner;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of new/homePage/get/slideShow.
 */
public class SlideShowEntity implements Serializable {
    private int code;
    private String msg;
    /**
     * Null when the reply has no data; no list is created here.
     */
    private List<SlideShowDataBean> data;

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

    public List<SlideShowDataBean> getData() {
        return data;
    }

    public void setData(List<SlideShowDataBean> data) {
        this.data = data;
    }
}
