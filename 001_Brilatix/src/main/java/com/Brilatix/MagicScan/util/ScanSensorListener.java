/*
 * Accelerometer listener that keeps the latest device orientation as a Surface rotation constant,
 * chosen by which of the x and y axes carries more gravity and by that axis's sign; callers poll
 * getCurrentOrientation.
 */
package com.Brilatix.MagicScan.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

/**
 * 根据加速度传感器判断手机当前的朝向
 */
public class ScanSensorListener implements SensorEventListener {

    int currentOrientation = Surface.ROTATION_0;

    public int getCurrentOrientation() {
        return currentOrientation;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        //重力方向占优的轴决定朝向
        if (Math.abs(y) >= Math.abs(x)) {
            currentOrientation = y >= 0 ? Surface.ROTATION_0 : Surface.ROTATION_180;
        } else {
            currentOrientation = x >= 0 ? Surface.ROTATION_90 : Surface.ROTATION_270;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
