/*
 * Holds the message list's filter, which HaierInformationPresenter reads from LocalStoreUtil
 * before each page request. Every String field starts as an empty string, so a fresh instance
 * sends empty criteria. Its getters return null only if a setter stored null.
 */
package com.galdarix.hfapp.fragment;

import java.util.List;

/**
 * The message list's filter (kept in LocalStoreUtil): chosen sources (ids, comma-joined ids and
 * names), time range (yyyy-MM-dd), read state ("0" unread, "1" read) and search text. Empty
 * values filter nothing.
 */
public class FilterCondition {
    private String messageResourceName = "";
    /**
     * These are the source ids that the list request sends. A non-empty value here makes the
     * presenter's isFiltering true, while the names field above is not checked.
     */
    private String messageResource = "";
    /**
     * Unlike the String fields, this list starts as null, so read it with a null check.
     */
    private List<Integer> messageTypeList;
    private String mStartTime = "";
    private String mEndTime = "";
    private String mMsgState = "";
    private String mSearchMsg = "";

    public String getMessageResourceName() {
        return messageResourceName;
    }

    public void setMessageResourceName(String messageResourceName) {
        this.messageResourceName = messageResourceName;
    }

    public String getMessageResource() {
        return messageResource;
    }

    public void setMessageResource(String messageResource) {
        this.messageResource = messageResource;
    }

    public List<Integer> getMessageTypeList() {
        return messageTypeList;
    }

    public void setMessageTypeList(List<Integer> messageTypeList) {
        this.messageTypeList = messageTypeList;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getmMsgState() {
        return mMsgState;
    }

    public void setmMsgState(String mMsgState) {
        this.mMsgState = mMsgState;
    }

    public String getmSearchMsg() {
        return mSearchMsg;
    }

    public void setmSearchMsg(String mSearchMsg) {
        this.mSearchMsg = mSearchMsg;
    }
}
