/*
 * Pairs a user id with that user's banner list, kept as a single string.
 */
package com.galdarix.hfapp.bean.banner;

import java.io.Serializable;
import java.util.List;

/**
 * Banner list kept per user.
 */
public class BannerLocalDataFromRoom implements Serializable {
    private int userId;
    /**
     * A single string rather than a list; it is stored and returned exactly as given.
     */
    private String bannerArrayStr;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBannerArrayStr() {
        return bannerArrayStr;
    }

    public void setBannerArrayStr(String bannerArrayStr) {
        this.bannerArrayStr = bannerArrayStr;
    }
}
