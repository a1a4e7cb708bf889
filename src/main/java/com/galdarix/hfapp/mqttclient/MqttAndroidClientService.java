/*
 * Background service that keeps an MQTT connection open for the logged-in user. On creation it
 * checks when the MQTT token was last fetched. If that was more than 29 days ago, it requests a
 * new token, and the response handler stores the token in the user data and then connects;
 * otherwise it connects right away with the stored token. Connecting goes through
 * MqttClientManager, which reports subscription results back here: one failure tears down the
 * client and fetches a fresh token, while a second consecutive failure stops retrying. Arriving
 * messages are handed to an executor and acknowledged manually.
 */
package com.galdarix.hfapp.mqttclient;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.Frame.ICommonView;
import com.galdarix.hfapp.Frame.NetConfig;
import com.galdarix.hfapp.Frame.NetManager;
import com.galdarix.hfapp.bean.mqtt.MqttTokenEntity;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.utils.MsgArrivedExecutorUtils;
import com.galdarix.hfapp.utils.msgarrived.MessageArrivedCallableImpl;

import info.mqtt.android.service.ParcelableMqttMessage;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * mqtt长链接服务
 */
public class MqttAndroidClientService extends Service implements ICommonView {
    public static final String TAG = "MqttAndroidClientService";
    /**
     * Request id that tags the token request, so onResponse and onError can tell which call
     * returned.
     */
    public static final int GET_MQTT_TOKEN = 0x65;
    /**
     * Consecutive subscription failures since the last success; reset on success and in onDestroy.
     */
    private int failureCount = 0;
    private MqttClientManager clientManager;
    private SubscribeResultListener subscribeResultListener = new SubscribeResultListener() {
        @Override
        public void success() {
            failureCount = 0;
        }

        @Override
        public void failure() {
            failureCount++;
            // Only the first failure retries. At count 1 the client is torn down and the token is
            // fetched again; at count 2 or more the method returns, so retries stop until a later
            // success resets the count.
            if (failureCount >= 2) {
                return;
            }
            clientManager.destroyServiceClient();
            getMqttTokenFromServer();
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clientManager = new MqttClientManager();
        initMqttConfig();
    }


    private void initMqttConfig() {
        clientManager.setSubscribeResultListener(subscribeResultListener);
        // Time at which a token was last fetched, written in onResponse.
        Long saveTime = SharedPrefrenceUtils.getLong(this, "currentTimeCheckMqttToken");
        boolean needReGetToken = checkMqttTokenTime(saveTime, System.currentTimeMillis());
        if (needReGetToken) {
            getMqttTokenFromServer();
        } else {
            connectMqtt();
        }
    }

    //生成clientid
    private String generateClientId(String uniqueId, String userId) {
        String subUniqueId;
        // Caps the unique id at 32 characters; a 40-character id keeps only its first 32. The
        // client id is the group id, then the user id, an underscore and that prefix.
        if (uniqueId.length() > 32) {
            subUniqueId = uniqueId.substring(0, 32);
        } else {
            subUniqueId = uniqueId;
        }
        return NetConfig.getMqttApiGroupId() + userId + "_" + subUniqueId;
    }

    //订阅主题集合
    private String[] getTopicArray() {
        // Topics subscribed on connect. The same list is joined into a string to request a token
        // that covers them.
        String[] all = {"rc_indicator",
                "normal_notice",
                "schedule_todo",
                "deal_mqtt",
                "refresh_hfmpaas",};
        return all;
    }

    public void startConnect(String[] myTopics, int[] qos) {
        clientManager.doClientConnection(myTopics, qos);
    }

    @Override
    public void onDestroy() {
        failureCount = 0;
        clientManager.destroyServiceClient();
        stopSelf();
        super.onDestroy();
    }

    private boolean checkMqttTokenTime(Long saveMqttTokenTime, Long currentTime) {
        // A stored time of 0 means no fetch time was recorded. This returns false, so the stored
        // user info is used directly.
        if (saveMqttTokenTime == 0) {
            return false;
        }
        //计算当前MqttToken存储时间是否超过29天
        //一天的毫秒数=86400000l
        long days = (currentTime - saveMqttTokenTime) / 86400000l;
        if (days <= 29) {
            return false;
        }
        return true;
    }

    //需要再订阅之前调用getMqttToken
    private void getMqttTokenFromServer() {
        NetManager netManager = NetManager.getNetManager();
        // Builds a comma-separated topic string such as rc_indicator,normal_notice and so on, then
        // removes the trailing comma.
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < getTopicArray().length; x++) {
            builder.append(getTopicArray()[x]);
            builder.append(",");
        }
        if (StringUtils.isNotEmpty(builder.toString())) {
            int index = builder.lastIndexOf(",");
            builder.deleteCharAt(index);
        }
        // The result arrives in onResponse or onError, tagged with GET_MQTT_TOKEN.
        netManager.method(netManager.getNetService().getMqttToken(builder.toString()), this, GET_MQTT_TOKEN);
    }


    //连接mqtt
    private void connectMqtt() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        String userId = String.valueOf(userInfo.getUserId());
        String mqttToken = userInfo.getMqttToken();
        String mqttAk = userInfo.getMqttAk();
        String unionid = SharedPrefrenceUtils.getString(Application10.getApplication(), "uniqueid", "");
        // If any credential or the stored unique id is empty, no connection is attempted.
        if (StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(mqttToken) && StringUtils.isNotEmpty(unionid) && StringUtils.isNotEmpty(mqttAk)) {
            String clientId = generateClientId(unionid, userId);
            // Options are built first, then the client, and both before startConnect, because the
            // manager's connect returns early when either is missing.
            clientManager.initMqttConnectOptions(mqttToken, mqttAk);
            clientManager.initMqttClient(Application10.getAppContext(), clientId, mqttCallback);
            String[] myTopics = getTopicArray();
            int[] qos = new int[myTopics.length];
            for (int x = 0; x < myTopics.length; x++) {
                // Every topic is subscribed at QoS 1.
                qos[x] = 1;
            }
            startConnect(myTopics, qos);
        }
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        if (whichApi == GET_MQTT_TOKEN) {
            Log.e(TAG, "接口获取mqttToken失败");
        }

    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        if (whichApi == GET_MQTT_TOKEN) {
            MqttTokenEntity mqttTokenEntity = (MqttTokenEntity) t[0];
            int code = mqttTokenEntity.getCode();
            // A non-zero code is ignored, and no connection is started.
            if (code == 0) {
                // The data is serialized to JSON and parsed back to get a plain map. That map
                // updates the user info, which connectMqtt then reads the new token from.
                String mqttToken = JSONObject.toJSONString(mqttTokenEntity.getData());
                JSONObject resultJsonObj = JSONObject.parseObject(mqttToken);
                UserDataStore.getInstance().updateUserInfo(resultJsonObj.getInnerMap());
                //记录token获取时间
                SharedPrefrenceUtils.saveLong(MqttAndroidClientService.this, "currentTimeCheckMqttToken", System.currentTimeMillis());
                connectMqtt();
            }
        }
    }

    //消息回调
    private MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Log.e(TAG, "connectComplete->：连接完成：" + reconnect + ",serverURI=" + serverURI);
        }

        @Override
        public void connectionLost(Throwable cause) {
            Log.e(TAG, "connectionLost->：", cause);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // The cast is needed for getMessageId, which the manual acknowledgement below
            // requires.
            ParcelableMqttMessage parcelableMessage = (ParcelableMqttMessage) message;
            byte[] payload = message.getPayload();
            MessageArrivedCallableImpl messageArrivedCallable=new MessageArrivedCallableImpl(topic,payload);
            MsgArrivedExecutorUtils.submit(messageArrivedCallable);
            // Acknowledged as soon as the payload is queued, without waiting for processing to
            // finish.
            clientManager.ackMessage(parcelableMessage.getMessageId());
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.e(TAG, "deliveryComplete->");
        }
    };
}
