/*
 * Carries one MqttArrivedIncitorBean as its only payload; getMqttArrivedIncitorBean returns null
 * until the setter has run.
 */
package com.galdarix.hfapp.bean.home;

/**
 * 刷新mqtt消息底层
 *
 */

public class DataIncitorEvenBus {
    private MqttArrivedIncitorBean mqttArrivedIncitorBean;

    public void setMqttArrivedIncitorBean(MqttArrivedIncitorBean mqttArrivedIncitorBean) {
        this.mqttArrivedIncitorBean = mqttArrivedIncitorBean;
    }

    public MqttArrivedIncitorBean getMqttArrivedIncitorBean() {
        return mqttArrivedIncitorBean;
    }
}
