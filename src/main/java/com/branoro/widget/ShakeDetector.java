package com.branoro.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer between start and stop, and tells its listener each time the
 * phone is shaken: a reading whose force is well above gravity.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * Force, in multiples of gravity, above which a reading counts as a shake.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;

    private SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;

    public ShakeDetector(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    public void start() {
        // Without an accelerometer this is null. start then does nothing, and no shake is ever
        // reported.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        // Removes this detector from every sensor it was registered for. Readings keep arriving
        // until this is called.
        mSensorManager.unregisterListener(this);
    }

    public void destroy() {
        // Only drops the listener. Readings still arrive until stop is called, but they are
        // ignored.
        mOnShakeListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by standard gravity gives readings in g. A phone at rest reads about 1, so the
        // 2.5 threshold needs a sharp jerk.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        // Fires on every reading above the threshold, so one shake can report several times.
        if (gForce > SHAKE_THRESHOLD_GRAVITY && mOnShakeListener != null) {
            mOnShakeListener.OnShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void OnShake();
    }
}
