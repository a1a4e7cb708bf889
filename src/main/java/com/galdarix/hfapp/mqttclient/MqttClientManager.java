/*
 * Owns one MqttAndroidClient and its connect options. Callers must run initMqttConnectOptions and
 * initMqttClient before doClientConnection, which connects and then subscribes. Subscription
 * outcomes go to the SubscribeResultListener set through setSubscribeResultListener. The client
 * uses manual acknowledgement with file persistence, so each received message must be passed to
 * ackMessage. destroyServiceClient releases and clears the client, after which connect, subscribe
 * and ack calls do nothing until initMqttClient runs again.
 */
package com.galdarix.hfapp.mqttclient;

import android.content.Context;
import android.util.Log;

import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.utils.DeleteFileUtil;

import info.mqtt.android.service.Ack;
import info.mqtt.android.service.MqttAndroidClient;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public class MqttClientManager {
    public static final String TAG = "MqttClientManager";
    /**
     * Volatile so that writes from the connect callbacks are visible to callers of
     * closeClientConnection.
     */
    private volatile boolean isConnected;
    private SubscribeResultListener mSubscribeResultListener;
    private MqttConnectOptions conOpt;
    private MqttAndroidClient client;

    /**
     * 创建mqttClient
     */
    public void initMqttClient(Context context, String clientId, MqttCallback mqttCallback) {
        String path = DeleteFileUtil.getFilePath(context, "mqttclient");
        // In-flight messages are persisted under the path returned for mqttclient. Ack.MANUAL_ACK
        // means delivery is confirmed only through ackMessage.
        client = new MqttAndroidClient(context, NetConfig.getMqttServicePath(), clientId, Ack.MANUAL_ACK, new MqttDefaultFilePersistence(path));
        client.setCallback(mqttCallback);
    }


    //确认消息回调，必须调用否则mqtt推送会重发
    public void ackMessage(String messageId) {
        // Skipped when the client is gone or disconnected, in which case the message is not
        // acknowledged.
        if (client != null && client.isConnected()) {
            client.acknowledgeMessage(messageId);
        }
    }

    /**
     * 创建连接参数
     */
    public void initMqttConnectOptions(String token, String signAk) {
        conOpt = new MqttConnectOptions();
        // 设置超时时间，单位：秒
        conOpt.setConnectionTimeout(30);
        // 心跳包发送间隔，单位：秒
        conOpt.setKeepAliveInterval(60);
        // 自动重连
        conOpt.setAutomaticReconnect(true);
        // 是否清除之前的连接信息
        //true表示每次连接到服务器都以新的身份连接，false表示服务器会保留客户端的连接记录
        //这里设置为false表示服务器会保留客户端的连接记录。
        conOpt.setCleanSession(false);

        //当前为3.1.1版本
        conOpt.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        try {
            // The username is Token, the AK and the instance id joined by vertical bars; the
            // password is RW, a vertical bar and the token.
            conOpt.setUserName("Token|" + signAk + "|" + "YOUR_MQTT_INSTANCE_ID");
            conOpt.setPassword(("RW|" + token).toCharArray());
        } catch (Exception e) {
            Log.e("exception", "setPassword", e);
        }
    }

    public void doClientConnection(String[] myTopics, int[] qos) {
        if (client == null) {
            return;
        }
        doConnect(myTopics, qos);
    }


    // MQTT建立连接
    private void doConnect(String[] myTopics, int[] qos) {
        try {
            if (conOpt == null) {
                return;
            }

            client.connect(conOpt, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, "connect onSuccess：");
                    isConnected = true;
                    // Subscribe runs after both outcomes, so a failed connect still reaches the
                    // listener through the subscribe path rather than only appearing in the log.
                    subscribe(myTopics, qos, null);

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "connect onFailure：", exception);
                    isConnected = false;
                    subscribe(myTopics, qos, null);
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "MQTT连接异常：" + e.toString());
        }
    }

    public boolean getConnectState() {
        // Asks the client directly instead of the isConnected flag. initMqttClient must have run
        // first, because the client is not null-checked here.
        return client.isConnected();
    }

    public void setSubscribeResultListener(SubscribeResultListener subscribeResultListener) {
        this.mSubscribeResultListener = subscribeResultListener;
    }

    /**
     * 订阅主题
     */
    public void subscribe(String[] topic, int[] qos, Object userContext) {
        // The listener must be set beforehand, because both callbacks and the catch call it
        // without a null check. An exception thrown while subscribing counts as a failure.
        try {
            if (client == null) {
                return;
            }
            client.subscribe(topic, qos, userContext, new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i(TAG, "subscribe onSuccess");
                    mSubscribeResultListener.success();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i(TAG, "subscribe onFailure：");
                    mSubscribeResultListener.failure();
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "MQTT订阅异常：" + e.toString());
            mSubscribeResultListener.failure();
        }
    }


    //关闭客户端连接
    public void closeClientConnection() {
        if (client == null) {
            return;
        }
        // Depends on the flag set by the connect callbacks, so it does nothing before a successful
        // connect.
        if (isConnected) {
            try {
                client.disconnect();
                isConnected = false;
            } catch (Exception e) {
                Log.e(TAG, "断开连接异常");
            }
        }
    }


    //销毁客户端
    public void destroyServiceClient() {
        if (client == null) {
            return;
        }
        // Close and disconnect run only while the client is connected; unregistering resources and
        // clearing the client always happen.
        if (client.isConnected()) {
            try {
                client.close();
                client.disconnect();
            } catch (Throwable e) {
                Log.e(TAG, "強制斷開連接失敗");
            }
        }
        client.unregisterResources();
        client = null;
    }

}
