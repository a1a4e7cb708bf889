/*
 * Pairs a user id with one String holding that user's applet list; this class keeps the list only
 * as text, so any structure in it is encoded and decoded elsewhere.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Recently used applets of one user, kept in Room.
 */
public class UserRecentLyAppletBean implements Serializable {
    /**
     * Primitive int, so an unset user id reads as 0.
     */
    private int userId;
    private String appletListData;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAppletListData() {
        return appletListData;
    }

    public void setAppletListData(String appletListData) {
        this.appletListData = appletListData;
    }
}
