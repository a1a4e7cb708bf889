/*
 * Wraps a status code, a message and a list of HFAppletBean items, the same shape as
 * QuickAppletListEntity. The list is null until set.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * A list of applets.
 */
public class HomeProcedureBean implements Serializable {
    private int code;
    private String msg;
    private List<HFAppletBean> data;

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

    public List<HFAppletBean> getData() {
        return data;
    }

    public void setData(List<HFAppletBean> data) {
        this.data = data;
    }
}
