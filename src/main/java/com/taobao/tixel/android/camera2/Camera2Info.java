/*
 * Wraps the camera2 characteristics of one camera id and answers the integer-keyed queries of
 * CameraCharacteristicSet. The constructor reads the stream configuration map once and wraps it in
 * a StreamSizes, which getObject returns for key 5. getBoolean maps key 1 to flash availability,
 * and getInteger maps key 3 to lens facing and key 2 to the constant 2. Any other key yields
 * false, 0 or null.
 */
package com.taobao.tixel.android.camera2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

import com.taobao.tixel.android.camera.CameraCharacteristicSet;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Info implements CameraCharacteristicSet {
    public final CameraCharacteristics characteristics;
    public final String id;
    private final StreamSizes streamSizes;

    public Camera2Info(String id, CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
        this.id = id;
        {
            // The size lists come from this one map read at construction, so they match the
            // characteristics object that was passed in.
            final StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            this.streamSizes = new StreamSizes(streamConfigurationMap);
        }
    }

    public <T> T getCharacteristic(final CameraCharacteristics.Key<T> key) {
        return this.characteristics.get(key);
    }

    @Override
    public boolean getBoolean(int id) {
        switch (id) {
            case 1:
                return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            default:
                return false;
        }
    }

    @Override
    public int getInteger(int id) {
        switch (id) {
            case 2:
                return 2;
            case 3:
                return characteristics.get(CameraCharacteristics.LENS_FACING);
            default:
                return 0;
        }
    }

    @Override
    public <T> T getObject(int id) {
        switch (id) {
            case 5:
                // Unchecked cast: the caller's type parameter must accept a StreamSizes, or the
                // ClassCastException surfaces at the call site.
                return (T)streamSizes;
            default:
                return null;
        }
    }

}
