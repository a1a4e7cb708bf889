/*
 * Callback pair reporting whether an MQTT topic subscription succeeded or failed.
 */
package com.galdarix.hfapp.mqttclient;

public interface SubscribeResultListener {
    void success();
    void failure();
}
