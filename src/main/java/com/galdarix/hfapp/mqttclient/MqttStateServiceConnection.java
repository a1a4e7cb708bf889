/*
 * Service connection for binding to the MQTT service. Both callbacks are empty, so connecting and
 * disconnecting trigger no action.
 */
package com.galdarix.hfapp.mqttclient;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * mqtt服务成功回调
 */
public class MqttStateServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
