/*
 * Carries a status code, a message and a list of to-do groups, each with a type, a source, a
 * source name and a count. Each group can also hold a list of CommissionChildrenTypeBean entries,
 * so the two beans nest as parent and child.
 */
package com.galdarix.hfapp.bean.commission;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of new/homePage/todo/group.
 */
public class CommissionMainTypeBean implements Serializable {
    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private Integer type;
        private String source;
        private String sourceName;
        /**
         * Boxed, so a missing count stays null; unboxing it without a check throws a
         * NullPointerException.
         */
        private Integer toDoSourceCount;
        /**
         * Holds entries of the child sort type. It is null until set, and the getter returns the
         * same list object. Because it is not transient, Java serialization writes it with the
         * group.
         */
        private List<CommissionChildrenTypeBean.DataBean> localStoreRightCommissionContentList;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSourceName() {
            return sourceName;
        }

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }

        public Integer getToDoSourceCount() {
            return toDoSourceCount;
        }

        public void setToDoSourceCount(Integer toDoSourceCount) {
            this.toDoSourceCount = toDoSourceCount;
        }

        public List<CommissionChildrenTypeBean.DataBean> getLocalStoreRightCommissionContentList() {
            return localStoreRightCommissionContentList;
        }

        public void setLocalStoreRightCommissionContentList(List<CommissionChildrenTypeBean.DataBean> localStoreRightCommissionContentList) {
            this.localStoreRightCommissionContentList = localStoreRightCommissionContentList;
        }
    }
}
