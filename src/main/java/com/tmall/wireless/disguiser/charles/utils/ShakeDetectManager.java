/*
 * Turns accelerometer readings into shake events: at most one reading is evaluated per 100 ms, the
 * change in the summed x, y and z values is scaled by elapsed time, and above a threshold the
 * device vibrates for 500 ms and the listener, if set, is notified. isPause stops evaluation while
 * the listener stays attached.
 */
package com.tmall.wireless.disguiser.charles.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 加速器检测-震动
 */
public class ShakeDetectManager implements SensorEventListener {

    /*
         加速度传感器
         */
    private Sensor accelerometerSensor;

    /*
     * 重力感应监听
     */
    private OnDetectShakeListener listener;

    /*
     * 震动
     */
    private Vibrator vibrator;
    private boolean isPause;
    private long lastTime;
    private float x, y, z;
    private float oldx, oldy, oldz;

    /**
     * 重力感应器感应获得变化数据
     *
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        //如果设置暂停，无需检测震动统计
        if (event.sensor == accelerometerSensor && !isPause) {

            long nowTime = System.currentTimeMillis();
            long diffTime = nowTime - lastTime;
            // lastTime starts at 0, so the first reading always passes, and it is compared against
            // oldx, oldy and oldz still at zero.
            if (diffTime > 100) {
                lastTime = nowTime;
                x = event.values[SensorManager.DATA_X];
                y = event.values[SensorManager.DATA_Y];
                z = event.values[SensorManager.DATA_Z];

                // Equivalent to a summed change above 0.5 per millisecond: with diffTime 200, a
                // change of 120 gives 120 / 200 * 10000 = 6000, which exceeds 5000. Opposite
                // changes on different axes cancel in the sum.
                float v = (Math.abs(x + y + z - oldx - oldy - oldz) / diffTime) * 10000;
                if (v > 5000) {
                    //摇晃了，震动一下
                    vibrator.vibrate(500);
                    if (listener != null) listener.onDetectedShake();
                }
                oldx = x;
                oldy = y;
                oldz = z;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnDetectShakeListener {
        void onDetectedShake();
    }

}
