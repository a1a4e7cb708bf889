/*
 * Holds one notice: an id, a title, a body, an attributeBody, a creation time, a state and a list
 * of attached file entries. It is the element type of NoticeRootBean's list and the single data
 * object of NoticeDetailRootBean.
 */
package com.galdarix.hfapp.bean.home;

import com.galdarix.hfapp.bean.information.FilePathListEntity;
import java.io.Serializable;
import java.util.List;

/**
 * A notice.
 */
public class NoticeBean implements Serializable {
    /**
     * A primitive int, so an unset id reads 0.
     */
    private int noticeId;
    private String title;
    private String body;
    private String attributeBody;
    /**
     * Stored as a long, so an unset time reads 0. PopupsBean and the commission records keep their
     * creation time as a String instead.
     */
    private long gmtCreated;
    private int state;
    /**
     * Null until set. The getter returns the same list object.
     */
    private List<FilePathListEntity> filePathList;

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

    public long getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(long gmtCreated) {
        this.gmtCreated = gmtCreated;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<FilePathListEntity> getFilePathList() {
        return filePathList;
    }

    public void setFilePathList(List<FilePathListEntity> filePathList) {
        this.filePathList = filePathList;
    }
}
