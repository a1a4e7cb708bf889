/*
 * Holds one popup message: an id, a title, a body, a url, a creation time and a showType number.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * A popup message.
 */
public class PopupsBean implements Serializable {
    private int messageId;
    private String title;
    private String body;
    private String url;
    /**
     * Kept as a String, unlike NoticeBean's long gmtCreated, and no format is checked.
     */
    private String gmtCreated;
    /**
     * A primitive int, so it reads 0 when no value was set. The class places no limit on its
     * range.
     */
    private int showType;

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

    public String getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(String gmtCreated) {
        this.gmtCreated = gmtCreated;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
