package com.taobao.tixel.graphics;

/**
 * Image orientations in the EXIF numbering: a horizontal mirror (or none) followed by a clockwise
 * rotation. 1 none, 2 mirror, 3 rotate 180, 4 mirror + 180, 5 mirror + 270, 6 rotate 90,
 * 7 mirror + 90, 8 rotate 270. Unknown values count as 1.
 */
public class GraphicsUtil {

    // Indexed by orientation 1..8.
    private static final int[] ROTATION = {0, 0, 0, 180, 180, 270, 90, 90, 270};
    private static final boolean[] MIRRORED = {false, false, true, false, true, true, false, true, false};

    private static int valid(int orientation) {
        return orientation >= 1 && orientation <= 8 ? orientation : 1;
    }

    /** Degrees in 0..359 for any angle, e.g. -90 gives 270. */
    public static int normalizeAngle(int degrees) {
        int a = degrees % 360;
        return a < 0 ? a + 360 : a;
    }

    /** The clockwise rotation of the orientation in degrees. */
    public static int rotationOf(int orientation) {
        return ROTATION[valid(orientation)];
    }

    public static boolean isMirrored(int orientation) {
        return MIRRORED[valid(orientation)];
    }

    /** True when the orientation turns the image a quarter, so width and height trade places. */
    public static boolean isSwapped(int orientation) {
        int r = rotationOf(orientation);
        return r == 90 || r == 270;
    }

    public static boolean isOrientationSwapped(int orientation) {
        return isSwapped(orientation);
    }

    /** The orientation for a rotation (rounded to quarter turns) with or without a mirror. */
    public static int orientationOf(int degrees, boolean mirrored) {
        int r = ((normalizeAngle(degrees) + 45) / 90 % 4) * 90;
        for (int o = 1; o <= 8; o++) {
            if (ROTATION[o] == r && MIRRORED[o] == mirrored) {
                return o;
            }
        }
        return 1;
    }

    /** The orientation that keeps orientation's mirror and turns a further degrees clockwise. */
    public static int combineOrientation(int orientation, int degrees) {
        return orientationOf(rotationOf(orientation) + degrees, isMirrored(orientation));
    }

    /** The orientation with the rotation given in degrees and the mirror of orientation. */
    public static int composeRotation(int degrees, int orientation) {
        return orientationOf(degrees, isMirrored(orientation));
    }
}
