package com.taobao.tixel.android.view;

import android.view.Surface;

/**
 * Display rotation conversions.
 */
public class ViewUtil {

    /**
     * Degrees (0, 90, 180 or 270) for a Surface.ROTATION_* value; a value already in degrees is
     * brought into 0..359.
     */
    public static int toRotationDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                int d = rotation % 360;
                return d < 0 ? d + 360 : d;
        }
    }

    /** The display rotation in degrees; see {@link #toRotationDegrees(int)}. */
    public static int toDisplayRotation(int rotation) {
        return toRotationDegrees(rotation);
    }
}
