/*
 * Wraps a status code, a message and a list of DataIndicatorsEntitiesBean items. The list is
 * stored and returned by reference and is null until set.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of homePage/list/dataIndicators.
 */
public class DataIndicatorsBean implements Serializable {
    private int code;
    private String msg;
    private List<DataIndicatorsEntitiesBean> data;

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

    public List<DataIndicatorsEntitiesBean> getData() {
        return data;
    }

    public void setData(List<DataIndicatorsEntitiesBean> data) {
        this.data = data;
    }
}
