package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * A notice.
 */
public class NoticeBean implements Serializable {
    private int noticeId;
    private String title;
    private String body;
    private String attributeBody;
    private String gmtCreated;
    private int state;
    private List<FilePathListBean> filePathList;

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<FilePathListBean> getFilePathList() {
        return filePathList;
    }

    public void setFilePathList(List<FilePathListBean> filePathList) {
        this.filePathList = filePathList;
    }

    public static class FilePathListBean implements Serializable {
        private String name;
        private String path;
        private String iconUrl;
        private String source;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
