/*
 * A source that writes sensor values into a float array and reports whether it is open.
 */
package com.taobao.android.librace.platform;

public interface PlatformSensor {
    long getValue(int sensorType, float[] matrix);

    boolean isOpened();
}
