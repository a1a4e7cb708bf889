/*
 * Describes one mini-program entry: identity and display fields (app id, name, icon, URL, edition,
 * order, id), badge fields, a status, timestamps kept as strings, a push time and a source type.
 * Most fields are wrapper types that stay null when unset; showOrder is the only primitive and
 * reads 0 instead. The only accessor with logic is getSourceType, which fills in a default value.
 */
package com.galdarix.hfapp.bean.home;

import java.io.Serializable;

/**
 * 小程序数据
 */

public class HFAppletBean implements Serializable {


    private String appId;//应用id
    private String appletName;//小程序名称
    private String appletIcon;//小程序图标
    private String appletUrl;//小程序URL
    private String edition;//小程序版本
    private int showOrder;//展示权重
    /**
     * Boxed, unlike showOrder, so an absent id is null rather than 0.
     */
    private Integer appletId;//小程序id

    /**
     * The badge count is kept as a String, so callers handle it as text and must parse it to get a
     * number.
     */
    private String badgeSize; // 数字
    private Boolean isShowBadge; // 是否显示数字角标

    private Integer size;

    private Integer badgeShowType;

    private Boolean isSupportTotal;

    private Integer status;

    private String gmtCreated;

    private String scheduleSize; // 日程数量

    private String gmtModified;

    private Boolean isOpening;

    private String pushDateTime;

    private Integer sourceType;

    // 未设置时默认为 10
    public Integer getSourceType() {
        // The default is written back into the field, not just returned. After the first call the
        // object itself holds 10, so later reads, copies and serialization all see 10 instead of
        // null, and an explicit setSourceType(null) is undone by the next get.
        if (sourceType == null) {
            sourceType = 10;
        }
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public String getPushDateTime() {
        return pushDateTime;
    }

    public void setPushDateTime(String pushDateTime) {
        this.pushDateTime = pushDateTime;
    }

    /**
     * These Boolean getters can return null, and unboxing the result into a boolean throws
     * NullPointerException. The getter names drop the "is" prefix that the fields keep, so
     * property names taken from accessors differ from the field names.
     */
    public Boolean getOpening() {
        return isOpening;
    }

    public void setOpening(Boolean opening) {
        isOpening = opening;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(String gmtCreated) {
        this.gmtCreated = gmtCreated;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getScheduleSize() {
        return scheduleSize;
    }

    public void setScheduleSize(String scheduleSize) {
        this.scheduleSize = scheduleSize;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public HFAppletBean() {
    }

    /**
     * The parameter order (appId, appletIcon, appletId, appletName, appletUrl, edition, showOrder)
     * differs from the field declaration order, so positional calls must follow this signature.
     * Badge, size, status, time and source fields are left unset.
     */
    public HFAppletBean(String appId, String appletIcon, Integer appletId, String appletName, String appletUrl, String edition, int showOrder) {
        this.appId = appId;
        this.appletIcon = appletIcon;
        this.appletId = appletId;
        this.appletName = appletName;
        this.appletUrl = appletUrl;
        this.edition = edition;
        this.showOrder = showOrder;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppletIcon() {
        return appletIcon;
    }

    public void setAppletIcon(String appletIcon) {
        this.appletIcon = appletIcon;
    }

    public Integer getAppletId() {
        return appletId;
    }

    public void setAppletId(Integer appletId) {
        this.appletId = appletId;
    }

    public String getAppletName() {
        return appletName;
    }

    public void setAppletName(String appletName) {
        this.appletName = appletName;
    }

    public String getAppletUrl() {
        return appletUrl;
    }

    public void setAppletUrl(String appletUrl) {
        this.appletUrl = appletUrl;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getBadgeSize() {
        return badgeSize;
    }

    public void setBadgeSize(String badgeSize) {
        this.badgeSize = badgeSize;
    }

    public Boolean getShowBadge() {
        return isShowBadge;
    }

    public void setShowBadge(Boolean showBadge) {
        isShowBadge = showBadge;
    }

    public Integer getBadgeShowType() {
        return badgeShowType;
    }

    public void setBadgeShowType(Integer badgeShowType) {
        this.badgeShowType = badgeShowType;
    }

    public Boolean getSupportTotal() {
        return isSupportTotal;
    }

    public void setSupportTotal(Boolean supportTotal) {
        isSupportTotal = supportTotal;
    }
}
