// Stand-in for info.mqtt.android.service (hannesa2 Paho Android service fork, JitPack only, not on Maven Central):
// an Android MQTT client; this one hands every call on to Paho's MqttAsyncClient (org.eclipse.paho.client.mqttv3,
// from Maven Central) and calls the app's callback on the main thread, with ParcelableMqttMessage messages.
// With Ack.MANUAL_ACK a message is acknowledged to the broker only when acknowledgeMessage(id) is called.
package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posts every Paho event and action result to the main looper, so nothing reaches the app's
 * callback or listeners until that looper runs; unlike the library, which runs the connection in a
 * bound Android service, there is no service here. unregisterResources only clears the callback,
 * so messages that arrive afterwards are dropped, though with MANUAL_ACK their ids stay pending.
 */
public class MqttAndroidClient {
    private final MqttAsyncClient client;
    private final Ack ack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, int[]> unacknowledged = new ConcurrentHashMap<>();
    private MqttCallback callback;

    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ackType, MqttClientPersistence persistence) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, persistence);
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
        ack = ackType;
        client.setManualAcks(ackType == Ack.MANUAL_ACK);
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                main.post(() -> {
                    if (callback instanceof MqttCallbackExtended) {
                        ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI);
                    }
                });
            }

            @Override
            public void connectionLost(Throwable cause) {
                main.post(() -> {
                    if (callback != null) {
                        callback.connectionLost(cause);
                    }
                });
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                String id = UUID.randomUUID().toString();
                if (ack == Ack.MANUAL_ACK) {
                    unacknowledged.put(id, new int[]{message.getId(), message.getQos()});
                }
                ParcelableMqttMessage parcelable = new ParcelableMqttMessage(id, message);
                main.post(() -> {
                    if (callback != null) {
                        try {
                            callback.messageArrived(topic, parcelable);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                main.post(() -> {
                    if (callback != null) {
                        callback.deliveryComplete(token);
                    }
                });
            }
        });
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) throws MqttException {
        return client.connect(options, userContext, onMain(listener));
    }

    public IMqttToken subscribe(String[] topics, int[] qos, Object userContext, IMqttActionListener listener) throws MqttException {
        return client.subscribe(topics, qos, userContext, onMain(listener));
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener listener) throws MqttException {
        return client.subscribe(topic, qos, userContext, onMain(listener));
    }

    /** Acknowledges a message received with Ack.MANUAL_ACK; true when the id was pending. */
    public boolean acknowledgeMessage(String messageId) {
        int[] pending = unacknowledged.remove(messageId);
        if (pending == null) {
            return false;
        }
        try {
            client.messageArrivedComplete(pending[0], pending[1]);
            return true;
        } catch (MqttException e) {
            return false;
        }
    }

    public IMqttToken disconnect() throws MqttException {
        return client.disconnect();
    }

    public void close() {
        try {
            client.close();
        } catch (MqttException ignored) {
        }
    }

    public void unregisterResources() {
        callback = null;
    }

    private IMqttActionListener onMain(IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                main.post(() -> listener.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                main.post(() -> listener.onFailure(token, exception));
            }
        };
    }
}
