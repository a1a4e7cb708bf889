package com.galdarix.hfapp.bean;

/**
 * Holds one activityName string, null until set.
 */
public class WeChatLoginEntity {
    /**
     * Package-private, so classes in this package can also read or write it directly.
     */
    String activityName;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
