/*
 * Wraps a status code, a message and a data block holding two lists: approval rows typed as
 * CommissionListBean records and message rows typed as InformationReadBean records. Because the
 * rows reuse those types, a change to either type changes what this reply can hold.
 */
package com.galdarix.hfapp.bean.home;

import com.galdarix.hfapp.bean.commission.CommissionListBean;
import com.galdarix.hfapp.bean.information.InformationReadBean;
import java.io.Serializable;
import java.util.List;

/**
 * To-do and message cards of the home tab.
 */
public class NewHomeMsgTodoBean implements Serializable {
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
         * Null until set and returned by reference, so changing the returned list changes the
         * stored one.
         */
        private List<CommissionListBean.DataBean.RecordsBean> appDingTalkVOS;
        /**
         * Set separately from the approval list, so either list can be null while the other holds
         * rows.
         */
        private List<InformationReadBean.DataBean.RecordsBean> messageInfos;

        public List<CommissionListBean.DataBean.RecordsBean> getAppDingTalkVOS() {
            return appDingTalkVOS;
        }

        public void setAppDingTalkVOS(List<CommissionListBean.DataBean.RecordsBean> appDingTalkVOS) {
            this.appDingTalkVOS = appDingTalkVOS;
        }

        public List<InformationReadBean.DataBean.RecordsBean> getMessageInfos() {
            return messageInfos;
        }

        public void setMessageInfos(List<InformationReadBean.DataBean.RecordsBean> messageInfos) {
            this.messageInfos = messageInfos;
        }
    }
}
