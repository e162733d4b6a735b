/*
 * Reports a shake to a single listener when the accelerometer reads strongly on the x or y axis,
 * at most once every 1.5 seconds. The constructor registers with the system sensor service. The
 * host calls onPause and onResume to stop and restart readings in step with its own lifecycle.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;

/**
 * Detects shakes with the accelerometer. Registration happens in the constructor, so creating an
 * instance starts listening; onPause stops it and onResume starts it again.
 */
public class SensorUtils extends ContextWrapper implements SensorEventListener {
    private OnShakeListener mOnShakeListener = null;
    private final SensorManager mSensorManager;
    private static final float SENSOR_VALUE = 20.0f;
    /**
     * Time in ms of the last reported shake. It starts at 0, so the first strong reading always
     * fires.
     */
    private long time;

    public SensorUtils(@NonNull Context context) {
        super(context);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        mSensorManager.unregisterListener(this);
    }

    public void onResume() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(@NonNull SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];

        // Only the x and y axes count, and the larger magnitude is used. For example, x=-21 and
        // y=5 give 21, which passes the default threshold of 20.
        float updateValue = Math.max(Math.abs(x), Math.abs(y));

        float sensorValue;
        // One device brand gets the lower threshold of 8 m/s², and every other brand uses
        // SENSOR_VALUE.
        if (DeviceInfoUtils.getDeviceBrand().equals("Xiaomi")) {
            sensorValue = 8.0f;
        } else {
            sensorValue = SENSOR_VALUE;
        }

        if (updateValue > sensorValue) {
            // Readings within 1500 ms of the last reported shake are dropped, so a gesture
            // spanning many events yields one callback.
            if((System.currentTimeMillis() - time)>1500){
                time = System.currentTimeMillis();
                if (mOnShakeListener != null) {
                    mOnShakeListener.onShake();
                }
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnShakeListener(OnShakeListener mOnShakeListener) {
        this.mOnShakeListener = mOnShakeListener;
    }

    public interface OnShakeListener {
        void onShake();
    }
}
