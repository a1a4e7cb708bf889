// Stand-in for info.mqtt.android.service (hannesa2 Paho Android service fork, JitPack only, not on Maven Central):
// how received messages are acknowledged.
package info.mqtt.android.service;

public enum Ack {
    AUTO_ACK,
    MANUAL_ACK
}
