/*
 * Nests three levels: the reply holds a DataBean, which holds one MessageInfo with a title, body,
 * URL, attribute body, creation time string and attachment list. Readers go through
 * getData().getMessageInfo() and must check each step for null, since any level the reply left
 * unset stays null.
 */
package com.galdarix.hfapp.bean.information;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /backend/messageInfoDetail.
 */
public class InformationDetailEntity implements Serializable {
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

    /**
     * A wrapper with just one field, so the detail message sits one level below data rather than
     * at data itself.
     */
    public static class DataBean implements Serializable {
        private MessageInfo messageInfo;

        public MessageInfo getMessageInfo() {
            return messageInfo;
        }

        public void setMessageInfo(MessageInfo messageInfo) {
            this.messageInfo = messageInfo;
        }
    }

    public static class MessageInfo implements Serializable {
        private String title;
        private String body;
        private String url;
        private String attributeBody;
        /**
         * Kept as a String with no date parsing here, so callers parse it in whatever format the
         * reply uses.
         */
        private String gmtCreated;
        /**
         * Stored and returned by reference with no copy; it is null when never set, so callers
         * must check it before iterating.
         */
        private List<FilePathListEntity> filePathList;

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

        public String getAttributeBody() {
            return attributeBody;
        }

        public void setAttributeBody(String attributeBody) {
            this.attributeBody = attributeBody;
        }

        public String getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(String gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public List<FilePathListEntity> getFilePathList() {
            return filePathList;
        }

        public void setFilePathList(List<FilePathListEntity> filePathList) {
            this.filePathList = filePathList;
        }
    }
}
