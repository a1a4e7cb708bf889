/*
 * Holds a single MqttArrivedDealTokenBean reference. It starts as null and is passed through
 * unchanged by the getter and setter.
 */
package com.galdarix.hfapp.bean;

import com.galdarix.hfapp.bean.home.MqttArrivedDealTokenBean;

public class DataDealTokenEvenBus {
    private MqttArrivedDealTokenBean dealTokenBean;

    public void setDealTokenBean(MqttArrivedDealTokenBean dealTokenBean) {
        this.dealTokenBean = dealTokenBean;
    }

    public MqttArrivedDealTokenBean getDealTokenBean() {
        return dealTokenBean;
    }
}
