// Stand-in for info.mqtt.android.service (hannesa2 Paho Android service fork, JitPack only, not on Maven Central):
// a received message carrying the id the app acknowledges it with.
package info.mqtt.android.service;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class ParcelableMqttMessage extends MqttMessage {
    private final String messageId;

    ParcelableMqttMessage(String messageId, MqttMessage original) {
        super(original.getPayload());
        setQos(original.getQos());
        setRetained(original.isRetained());
        setDuplicate(original.isDuplicate());
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
