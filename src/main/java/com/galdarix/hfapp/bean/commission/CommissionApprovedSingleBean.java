/*
 * Wraps a status code, a message and one approval record. The record reuses CommissionListBean's
 * RecordsBean type, so a single approval and a list row carry the same fields, and a field added
 * there appears here too.
 */
package com.galdarix.hfapp.bean.commission;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of homePage/approve/schedule.
 */
public class CommissionApprovedSingleBean implements Serializable {
    /**
     * A primitive int, so it reads 0 when no value was set.
     */
    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null until setRecordsBean is called. The getter hands back the same object, so edits to
         * it change this reply's record.
         */
        private CommissionListBean.DataBean.RecordsBean recordsBean;

        public CommissionListBean.DataBean.RecordsBean getRecordsBean() {
            return recordsBean;
        }

        public void setRecordsBean(CommissionListBean.DataBean.RecordsBean recordsBean) {
            this.recordsBean = recordsBean;
        }
    }
}
