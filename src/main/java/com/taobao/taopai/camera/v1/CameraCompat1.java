/*
 * Static helpers that translate between the legacy Camera.Parameters mode strings and integers.
 * The to-methods map a string to its number and fall back to 0 for null or any unknown string,
 * while getFocusMode and getFlashMode go from number to string. toIntArray unboxes an Integer
 * list. The two empty arrays are shared so callers can use them as defaults without allocating.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;

import java.util.List;

/**
 * Converts between the legacy camera's string modes and the mode numbers the recorder uses
 * (the camera2 numbers): focus 0 off, 1 auto, 2 macro, 3 continuous video, 4 continuous
 * picture, 5 extended depth of field; flash 0 off, 2 torch, 3 on, 4 auto, 5 red-eye;
 * antibanding 0 off, 1 50Hz, 2 60Hz, 3 auto.
 */
@SuppressWarnings("deprecation")
public class CameraCompat1 {
    public static final int[][] EMPTY_INTV_ARRAY = new int[0][];
    static final int[] EMPTY_INT_ARRAY = new int[0];

    /**
     * A null list gives the shared empty array; otherwise each Integer is unboxed into a new array
     * in order.
     */
    public static int[] toIntArray(List<Integer> list) {
        if (list == null) {
            return EMPTY_INT_ARRAY;
        }
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    /**
     * Numbers 1 to 5 give their strings; 0 and anything else give null.
     */
    public static String getFocusMode(int mode) {
        switch (mode) {
            case 1:
                return Camera.Parameters.FOCUS_MODE_AUTO;
            case 2:
                return Camera.Parameters.FOCUS_MODE_MACRO;
            case 3:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            case 4:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            case 5:
                return Camera.Parameters.FOCUS_MODE_EDOF;
            default:
                return null;
        }
    }

    /**
     * Strings outside the five handled, such as fixed or infinity focus, map to 0 just as null
     * does.
     */
    public static int toFocusMode(String mode) {
        if (mode == null) {
            return 0;
        }
        switch (mode) {
            case Camera.Parameters.FOCUS_MODE_AUTO:
                return 1;
            case Camera.Parameters.FOCUS_MODE_MACRO:
                return 2;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO:
                return 3;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE:
                return 4;
            case Camera.Parameters.FOCUS_MODE_EDOF:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * The flash mode string for a mode number, or null when the camera has no flash.
     */
    public static String getFlashMode(int mode, Camera.Parameters parameters) {
        // A null supported list is how the legacy API reports no flash, so this check comes before
        // the mode switch.
        if (parameters.getSupportedFlashModes() == null) {
            return null;
        }
        switch (mode) {
            case 2:
                return Camera.Parameters.FLASH_MODE_TORCH;
            case 3:
                return Camera.Parameters.FLASH_MODE_ON;
            case 4:
                return Camera.Parameters.FLASH_MODE_AUTO;
            case 5:
                return Camera.Parameters.FLASH_MODE_RED_EYE;
            // 0, 1 and any unknown number turn the flash off.
            default:
                return Camera.Parameters.FLASH_MODE_OFF;
        }
    }

    public static int toFlashMode(String mode) {
        if (mode == null) {
            return 0;
        }
        switch (mode) {
            case Camera.Parameters.FLASH_MODE_TORCH:
                return 2;
            case Camera.Parameters.FLASH_MODE_ON:
                return 3;
            case Camera.Parameters.FLASH_MODE_AUTO:
                return 4;
            case Camera.Parameters.FLASH_MODE_RED_EYE:
                return 5;
            // FLASH_MODE_OFF lands here as 0 along with unknown strings, so 1 is never produced.
            default:
                return 0;
        }
    }

    public static int toAntibandingMode(String mode) {
        if (mode == null) {
            return 0;
        }
        switch (mode) {
            case Camera.Parameters.ANTIBANDING_50HZ:
                return 1;
            case Camera.Parameters.ANTIBANDING_60HZ:
                return 2;
            case Camera.Parameters.ANTIBANDING_AUTO:
                return 3;
            // ANTIBANDING_OFF and unknown strings both give 0.
            default:
                return 0;
        }
    }
}
