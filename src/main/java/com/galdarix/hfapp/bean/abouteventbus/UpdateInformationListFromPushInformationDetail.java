/*
 * Same shape as the home-list message: one Integer id.
 */
package com.galdarix.hfapp.bean.abouteventbus;

/**
 * 来自详情刷新列表
 */
public class UpdateInformationListFromPushInformationDetail {
    /**
     * Null until set, so check it before unboxing.
     */
    private Integer informationId;

    public Integer getInformationId() {
        return informationId;
    }

    public void setInformationId(Integer informationId) {
        this.informationId = informationId;
    }
}
