/*
 * Adapts a camera2 StreamConfigurationMap to the CameraSizeProvider queries. Each method asks the
 * map for output sizes, by target class or by image format, and converts the result to an int[][]
 * with Camera2Support.toSizeArray.
 */
package com.taobao.tixel.android.camera2;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.taobao.taopai.camera.Camera2Support;
import com.taobao.tixel.android.camera.CameraSizeProvider;

@RequiresApi(21)
public class StreamSizes extends CameraSizeProvider {

    private final StreamConfigurationMap streamConfigMap;

    public StreamSizes(StreamConfigurationMap streamConfigMap) {
        this.streamConfigMap = streamConfigMap;
    }

    @Override
    public int[][] getSizesForCamera(final Class<?> clazz) {
        return Camera2Support.toSizeArray(streamConfigMap.getOutputSizes(clazz));
    }

    @Override
    public int[][] getPreviewSizes(int previewFormat) {
        return Camera2Support.toSizeArray(streamConfigMap.getOutputSizes(previewFormat));
    }

    @Override
    public int[][] getVideoSizes(int videoFormat) {
        // getHighResolutionOutputSizes exists only from API 23, so callers on older devices get
        // null and must handle it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Camera2Support.toSizeArray(streamConfigMap.getHighResolutionOutputSizes(videoFormat));
        } else {
            return null;
        }
    }
}
