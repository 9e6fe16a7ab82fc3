/*
 * Static helpers for Camera2 values. They read Integer keys from requests and results, falling
 * back to a default when a key is unset. They also test whether the current auto-focus or
 * auto-exposure mode can be triggered, look up supported int-array characteristics, and turn Size
 * arrays into the width/height pairs used elsewhere. No state is kept, so calls may come in any
 * order.
 */
package com.taobao.taopai.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.taopai.camera.v1.CameraCompat1;
import com.taobao.tixel.android.camera2.Camera2Info;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Support {

    /**
     * True only for the AUTO, MACRO, CONTINUOUS_VIDEO and CONTINUOUS_PICTURE modes. An unset mode
     * reads as OFF and gives false, as does any other mode.
     */
    public static boolean canTriggerAutoFocus(@NonNull CaptureRequest.Builder builder){
        final int mode = getInteger(builder, CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
        switch (mode) {
            case CameraMetadata.CONTROL_AF_MODE_AUTO:
            case CameraMetadata.CONTROL_AF_MODE_MACRO:
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for every AE mode that starts with ON, with or without flash. A builder that never set
     * CONTROL_AE_MODE reads as OFF and gives false.
     */
    public static boolean canTriggerPrecaptureAutoExposure(@NonNull CaptureRequest.Builder builder) {
        final int mode = getInteger(builder, CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
        switch (mode) {
            case CameraMetadata.CONTROL_AE_MODE_ON:
            case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH:
            case CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
            case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE:
            case CameraMetadata.CONTROL_AE_MODE_ON_EXTERNAL_FLASH:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the first of items that the device lists under key, in the order of items. When the
     * characteristic is absent, or nothing matches, the last item is returned. An empty items
     * array makes the fallback index -1 and throws.
     */
    public static int findFirst(@NonNull Camera2Info info, @NonNull CameraCharacteristics.Key<int[]> key, int... items) {
        final int[] array = info.getCharacteristic(key);

        if (null == array) {
            return items[items.length - 1];
        }

        return CameraUtil.findFirst(array, items);
    }

    /**
     * A missing characteristic counts as not found.
     */
    private static boolean findInteger(@NonNull CameraCharacteristics characteristics, @NonNull CameraCharacteristics.Key<int[]> key, int value) {
        final int[] array = characteristics.get(key);
        if (null == array) return false;
        for (int element : array) {
            if (element == value) return true;
        }
        return false;
    }

    /**
     * A null value means the key was never set; returning defaultValue avoids a
     * NullPointerException on unboxing.
     */
    public static int getInteger(@NonNull CaptureRequest.Builder builder, @NonNull CaptureRequest.Key<Integer> key, int defaultValue) {
        final Integer value = builder.get(key);
        return null != value ? value : defaultValue;
    }

    public static int getInteger(@NonNull CaptureResult captureResult, @NonNull CaptureResult.Key<Integer> key, int defaultValue) {
        final Integer value = captureResult.get(key);
        return null != value ? value : defaultValue;
    }

    /**
     * Listing only OFF, or listing nothing, gives false.
     */
    public static boolean hasOpticalStabilization(@NonNull CameraCharacteristics characteristics) {
        return findInteger(characteristics, CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION, CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON);
    }

    @NonNull
    public static int[][] toSizeArray(@Nullable Size[] src) {
        // Null and empty input both return the shared CameraCompat1 constant rather than a new
        // array.
        if (null == src || 0 == src.length) {
            return CameraCompat1.EMPTY_INTV_ARRAY;
        }

        int[][] result = new int[src.length][];

        // Example: sizes 1920x1080 and 1280x720 become {{1920,1080},{1280,720}}.
        for (int i = 0; i < src.length; ++i) {
            final Size element = src[i];
            // width, then height
            result[i] = new int[] {element.getWidth(), element.getHeight()};
        }

        return result;
    }
}
