/*
 * Models an approval list reply: a status code, a message and a data block holding a total and a
 * list of records. RecordsBean is the row type, and CommissionApprovedSingleBean and
 * NewHomeMsgTodoBean also use it, so a field added to it shows up in all three. Each class in this
 * chain implements Serializable, which Java serialization needs for every object it reaches
 * through the fields.
 */
package com.galdarix.hfapp.bean.commission;

import java.io.Serializable;
import java.util.List;

/**
 * Approval list reply.
 */
public class CommissionListBean implements Serializable {
    /**
     * A primitive int, so it reads 0 when no value was set, and an unset code cannot be told apart
     * from a real 0.
     */
    private int code;
    private String msg;
    /**
     * Null until setData is called; check it before calling getTotal or getRecords to avoid a
     * NullPointerException.
     */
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

    /**
     * Groups the rows with a total count. total is a separate field from records, and nothing in
     * this class ties it to records.size().
     */
    public static class DataBean implements Serializable {
        private int total;
        /**
         * getRecords returns this list by reference, so adding or removing rows through the
         * returned list changes this object.
         */
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One approval row. The numeric fields are boxed Integers, so each can be null when
         * absent. The three booleans are primitives that start false.
         */
        public static class RecordsBean implements Serializable {
            /**
             * A boxed id, so compare it with equals rather than ==. For example, two Integer
             * objects both holding 1000 need not be the same reference, so == between them can be
             * false.
             */
            private Integer approveId;
            private String approveTypeName;
            /**
             * mainTitle and the nine numbered sub-titles are plain Strings with no rule linking
             * them, and any of them may be null.
             */
            private String mainTitle;
            private String subTitleOne;
            private String subTitleTwo;
            private String subTitleThree;
            private String subTitleFour;
            private String subTitleFive;
            private String subTitleSix;
            private String subTitleSeven;
            private String subTitleEight;
            private String subTitleNine;
            /**
             * An Integer next to the text in stepName. Nothing here keeps the number and its name
             * consistent with each other.
             */
            private Integer step;
            private String stepName;
            private String source;
            private String sourceName;
            /**
             * Both colour values are kept as text. This class does no parsing of them, so it does
             * not reject a malformed value.
             */
            private String sourceColorHex;
            private String nameColorHex;
            private Integer type;
            /**
             * The URLs are stored independently of the isSupportApplet and isSupportH5 flags
             * below, and nothing here checks that a flag and a URL agree.
             */
            private String appletDestUrl;
            private String h5DestUrl;
            private String masterUrl;
            /**
             * Integer flags rather than booleans, so they can hold null or any number; unbox them
             * only after a null check.
             */
            private Integer isSupportApplet;
            private Integer isSupportH5;
            /**
             * Creation time is kept as a String here, while NoticeBean stores its gmtCreated as a
             * long. No format is enforced.
             */
            private String gmtCreated;
            /**
             * checked, fromMqtt and yetRead are not transient, so they are serialized along with
             * the other fields. Each starts false.
             */
            private boolean checked;
            private boolean fromMqtt;
            private boolean yetRead;

            public Integer getApproveId() {
                return approveId;
            }

            public void setApproveId(Integer approveId) {
                this.approveId = approveId;
            }

            public String getApproveTypeName() {
                return approveTypeName;
            }

            public void setApproveTypeName(String approveTypeName) {
                this.approveTypeName = approveTypeName;
            }

            public String getMainTitle() {
                return mainTitle;
            }

            public void setMainTitle(String mainTitle) {
                this.mainTitle = mainTitle;
            }

            public String getSubTitleOne() {
                return subTitleOne;
            }

            public void setSubTitleOne(String subTitleOne) {
                this.subTitleOne = subTitleOne;
            }

            public String getSubTitleTwo() {
                return subTitleTwo;
            }

            public void setSubTitleTwo(String subTitleTwo) {
                this.subTitleTwo = subTitleTwo;
            }

            public String getSubTitleThree() {
                return subTitleThree;
            }

            public void setSubTitleThree(String subTitleThree) {
                this.subTitleThree = subTitleThree;
            }

            public String getSubTitleFour() {
                return subTitleFour;
            }

            public void setSubTitleFour(String subTitleFour) {
                this.subTitleFour = subTitleFour;
            }

            public String getSubTitleFive() {
                return subTitleFive;
            }

            public void setSubTitleFive(String subTitleFive) {
                this.subTitleFive = subTitleFive;
            }

            public String getSubTitleSix() {
                return subTitleSix;
            }

            public void setSubTitleSix(String subTitleSix) {
                this.subTitleSix = subTitleSix;
            }

            public String getSubTitleSeven() {
                return subTitleSeven;
            }

            public void setSubTitleSeven(String subTitleSeven) {
                this.subTitleSeven = subTitleSeven;
            }

            public String getSubTitleEight() {
                return subTitleEight;
            }

            public void setSubTitleEight(String subTitleEight) {
                this.subTitleEight = subTitleEight;
            }

            public String getSubTitleNine() {
                return subTitleNine;
            }

            public void setSubTitleNine(String subTitleNine) {
                this.subTitleNine = subTitleNine;
            }

            public Integer getStep() {
                return step;
            }

            public void setStep(Integer step) {
                this.step = step;
            }

            public String getStepName() {
                return stepName;
            }

            public void setStepName(String stepName) {
                this.stepName = stepName;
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

            public String getSourceColorHex() {
                return sourceColorHex;
            }

            public void setSourceColorHex(String sourceColorHex) {
                this.sourceColorHex = sourceColorHex;
            }

            public String getNameColorHex() {
                return nameColorHex;
            }

            public void setNameColorHex(String nameColorHex) {
                this.nameColorHex = nameColorHex;
            }

            public Integer getType() {
                return type;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public String getAppletDestUrl() {
                return appletDestUrl;
            }

            public void setAppletDestUrl(String appletDestUrl) {
                this.appletDestUrl = appletDestUrl;
            }

            public String getH5DestUrl() {
                return h5DestUrl;
            }

            public void setH5DestUrl(String h5DestUrl) {
                this.h5DestUrl = h5DestUrl;
            }

            public String getMasterUrl() {
                return masterUrl;
            }

            public void setMasterUrl(String masterUrl) {
                this.masterUrl = masterUrl;
            }

            public Integer getIsSupportApplet() {
                return isSupportApplet;
            }

            public void setIsSupportApplet(Integer isSupportApplet) {
                this.isSupportApplet = isSupportApplet;
            }

            public Integer getIsSupportH5() {
                return isSupportH5;
            }

            public void setIsSupportH5(Integer isSupportH5) {
                this.isSupportH5 = isSupportH5;
            }

            public String getGmtCreated() {
                return gmtCreated;
            }

            public void setGmtCreated(String gmtCreated) {
                this.gmtCreated = gmtCreated;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public boolean isFromMqtt() {
                return fromMqtt;
            }

            /**
             * Only sets this flag; no other field of the record changes with it.
             */
            public void setFromMqtt(boolean fromMqtt) {
                this.fromMqtt = fromMqtt;
            }

            public boolean isYetRead() {
                return yetRead;
            }

            /**
             * Only flips the read flag; the record's other fields are left untouched.
             */
            public void setYetRead(boolean yetRead) {
                this.yetRead = yetRead;
            }
        }
    }
}
