/*
 * Wraps a single Integer id.
 */
package com.galdarix.hfapp.bean.abouteventbus;

/**
 * 来自详情更新首页列表
 */
public class UpdateHomeFragListFromPushInformationDetail {
    /**
     * Null until set; unboxing it into an int before then throws NullPointerException.
     */
    private Integer informationId;

    public Integer getInformationId() {
        return informationId;
    }

    public void setInformationId(Integer informationId) {
        this.informationId = informationId;
    }
}
