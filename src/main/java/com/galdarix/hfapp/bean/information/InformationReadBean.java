/*
 * Describes one page of messages: DataBean carries a total count and a list of RecordsBean, and
 * each record holds one message's display fields plus three booleans. HaierInformationListBean
 * reuses the same DataBean, so both replies share this shape. The booleans fromMqtt, yetRead and
 * selected are plain fields, and this class does not tie them to readStatus or to each other, so
 * code that changes one has to update any related field itself.
 */
package com.galdarix.hfapp.bean.information;

import java.io.Serializable;
import java.util.List;

/**
 * A page of messages.
 */
public class InformationReadBean implements Serializable {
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
         * An int held apart from records and never derived from records.size(), so the two can
         * differ, for example a page of 10 records with a total of 57.
         */
        private int total;
        /**
         * Stored and returned by reference; it is null when unset, and an empty list is kept as
         * empty, so callers check for both.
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
         * Nested inside DataBean, so it is named InformationReadBean.DataBean.RecordsBean; it is
         * Serializable, so a record list serializes together with its page.
         */
        public static class RecordsBean implements Serializable {
            private int messageId;
            private String title;
            private String body;
            private String url;
            private int showType;
            private String gmtCreated;
            /**
             * An int code that reads as 0 when unset; it is kept apart from the yetRead boolean,
             * and no code here syncs the two.
             */
            private int readStatus;
            private String messageSource;
            private String sourceName;
            /**
             * Defaults to false, so a record built from a reply stays false unless a caller sets
             * it.
             */
            private boolean fromMqtt;
            private boolean yetRead;
            /**
             * Defaults to false and changes only through setSelected; no other field here depends
             * on it.
             */
            private boolean selected;

            public int getMessageId() {
                return messageId;
            }

            public void setMessageId(int messageId) {
                this.messageId = messageId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getShowType() {
                return showType;
            }

            public void setShowType(int showType) {
                this.showType = showType;
            }

            public String getGmtCreated() {
                return gmtCreated;
            }

            public void setGmtCreated(String gmtCreated) {
                this.gmtCreated = gmtCreated;
            }

            public int getReadStatus() {
                return readStatus;
            }

            public void setReadStatus(int readStatus) {
                this.readStatus = readStatus;
            }

            public String getMessageSource() {
                return messageSource;
            }

            public void setMessageSource(String messageSource) {
                this.messageSource = messageSource;
            }

            public String getSourceName() {
                return sourceName;
            }

            public void setSourceName(String sourceName) {
                this.sourceName = sourceName;
            }

            public boolean isFromMqtt() {
                return fromMqtt;
            }

            public void setFromMqtt(boolean fromMqtt) {
                this.fromMqtt = fromMqtt;
            }

            public boolean isYetRead() {
                return yetRead;
            }

            public void setYetRead(boolean yetRead) {
                this.yetRead = yetRead;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
