/*
 * Holds a single MQTT token string behind a getter and setter; it starts as null.
 */
package com.galdarix.hfapp.bean.mqtt;

public class MqttTokenDataBean {
    private String mqttToken;

    public String getMqttToken() {
        return mqttToken;
    }

    public void setMqttToken(String mqttToken) {
        this.mqttToken = mqttToken;
    }
}
