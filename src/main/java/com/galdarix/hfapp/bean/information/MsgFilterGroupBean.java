/*
 * Has the same shape as MsgTypeResponseEntity but is a separate class, holding a reply code and
 * message with a list of MsgTypeResponseEntity.MsgType groups that is null until set.
 */
package com.galdarix.hfapp.bean.information;

import java.io.Serializable;
import java.util.List;

/**
 * Message groups for the filter.
 */
public class MsgFilterGroupBean implements Serializable {
    private int code;
    private String msg;
    /**
     * Reuses MsgTypeResponseEntity's nested type, so a change to MsgType changes both replies.
     */
    private List<MsgTypeResponseEntity.MsgType> data;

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

    public List<MsgTypeResponseEntity.MsgType> getData() {
        return data;
    }

    public void setData(List<MsgTypeResponseEntity.MsgType> data) {
        this.data = data;
    }
}
