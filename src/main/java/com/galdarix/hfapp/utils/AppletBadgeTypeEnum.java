/*
 * Two badge styles, a red dot and a numeric badge, each carrying a fixed int code read through
 * index().
 */
package com.galdarix.hfapp.utils;

/**
 * @Description: 角标/红点类型枚举
 */
public enum AppletBadgeTypeEnum {
    /**
     * 红点
     */
    REDPOINT(20),
    /**
     * 角标
     */
    BADGE(10);


    private final int index;
    AppletBadgeTypeEnum(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }
}
