package com.galdarix.hfapp.bean;

/**
 * Same shape as WeChatLoginEntity: a single activityName string, null until set.
 */
public class WeChatLoginToCodeEntity {
    /**
     * Package-private, so code in this package can bypass the accessors.
     */
    String activityName;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
