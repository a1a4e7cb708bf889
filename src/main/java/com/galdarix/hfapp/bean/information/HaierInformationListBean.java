/*
 * Wraps a reply code and message around InformationReadBean.DataBean, so a page from this reply
 * has the same total count and record list and can go through the same code as
 * InformationReadBean's data.
 */
package com.galdarix.hfapp.bean.information;

import java.io.Serializable;
import java.util.List;

/**
 * A page of messages (message/page/message/list).
 */
public class HaierInformationListBean implements Serializable {
    private int code;
    private String msg;
    /**
     * Shares the nested type with InformationReadBean, so a change to that DataBean changes both
     * replies.
     */
    private InformationReadBean.DataBean data;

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

    public InformationReadBean.DataBean getData() {
        return data;
    }

    public void setData(InformationReadBean.DataBean data) {
        this.data = data;
    }
}
