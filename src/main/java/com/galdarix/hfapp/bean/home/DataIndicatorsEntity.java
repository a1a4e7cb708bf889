/*
 * Wraps a status code, a message and a single DataIndicatorsVoBean taken from
 * NewHomeConfigurationBean. This reply carries one such object, while DataIndicatorsBean carries a
 * list.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of new/homePage/list/dataIndicators.
 */
public class DataIndicatorsEntity implements Serializable {
    private int code;
    private String msg;
    /**
     * Null until setData is called.
     */
    private NewHomeConfigurationBean.DataBean.DataIndicatorsVoBean data;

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

    public NewHomeConfigurationBean.DataBean.DataIndicatorsVoBean getData() {
        return data;
    }

    public void setData(NewHomeConfigurationBean.DataBean.DataIndicatorsVoBean data) {
        this.data = data;
    }
}
