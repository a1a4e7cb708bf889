/*
 * The constructor registers at game rate only when both a sensor manager and an accelerometer
 * exist. Each accepted event is compared with the previous accepted sample, the only state kept
 * between calls. The listener is read on each event, so it can be set or swapped at any time.
 */
package com.pelrofen.libcamera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detection on the accelerometer: every UPDATE_INTERVAL ms the change of acceleration is
 * turned into a speed; above SPEED_THRESHOLD the listener hears onShake, otherwise onNoShake.
 * Listening starts in the constructor and ends with stop().
 */
public class SensorManagerHelper implements SensorEventListener {
    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL = 50;

    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Events less than 50 ms after the last accepted one are dropped without touching the
        // stored sample, which also keeps the divisor below at 50 or more.
        if (timeInterval < UPDATE_INTERVAL) {
            return;
        }
        lastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // The sample is stored even when no listener is set, so a later listener compares against
        // fresh values.
        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: a change of 15 across the axes over 50 ms gives 15 / 50 * 10000 = 3000, which
        // just reaches the threshold; the first event compares against zeros over an interval
        // counted from time zero, so it reports no shake.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                / timeInterval * 10000;
        if (onShakeListener == null) {
            return;
        }
        if (speed >= SPEED_THRESHOLD) {
            onShakeListener.onShake();
        } else {
            onShakeListener.onNoShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();

        void onNoShake();
    }
}
