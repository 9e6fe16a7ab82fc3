/*
 * Stateless helpers for camera setup. They pick the frame rate range that scores best against a
 * target and choose the first supported value from a preference list. They pack session flags into
 * the policy bits CameraClient reads. They also do the rotation arithmetic and Matrix steps that
 * map between sensor, preview buffer and display. Facing 0 is the mirrored camera throughout.
 */
package com.taobao.taopai.camera;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.session.SessionConfiguration;
import com.taobao.taopai.util.ArrayUtil;
import com.taobao.tixel.api.settings.TixelFlags;
import com.taobao.tixel.graphics.GraphicsUtil;

import java.util.Arrays;
import java.util.Comparator;

public class CameraUtil {
    /**
     * Sorts a shallow copy by descending score, leaving the caller's order untouched, and returns
     * the best range; options must not be empty. Example: fps 30 gives a target of 30000. Range
     * {30000,30000} scores (-30000-60000+180000)/4=22500, while {15000,30000} scores 26250, so the
     * wider range wins.
     */
    public static int[] findBestFrameRateRange(int fps, @NonNull int[][] options) {
        final int[][] copy = options.clone();
        final int fpsInMillis = fps * 1000;
        Arrays.sort(copy, new Comparator<int[]>() {
            @Override
            public int compare(int[] o1, int[] o2) {
                return -(CameraUtil.scoreFrameRateRange2(fpsInMillis, o1) - CameraUtil.scoreFrameRateRange2(fpsInMillis, o2));
            }
        });
        return copy[0];
    }

    /**
     * Preference follows the order of items, not array. When nothing matches, the last item is
     * returned, so it should be the fallback.
     */
    public static int findFirst(@NonNull int[] array, int... items) {
        for (int item : items) {
            if (ArrayUtil.contains(array, item)) {
                return item;
            }
        }

        return items[items.length - 1];
    }

    /**
     * Sets bit 1 for legacy-only (force1 is the default when the flag is unset), bit 8 for the
     * configuration's recording-hint flag, and bit 16 for the recordingHintBroken argument.
     */
    public static int getCameraPolicySet(@NonNull SessionConfiguration configuration, boolean force1, boolean recordingHintBroken) {
        int value = 0;
        if (configuration.getBoolean(TixelFlags.CAPTURE_LEGACY_CAMERA_ONLY, force1)) {
            value |= 1;
        }
        if (configuration.getBoolean(TixelFlags.CAPTURE_RECORDING_HINT_BROKEN)) {
            value |= 8;
        }

        if (recordingHintBroken) {
            value |= 16;
        }
        return value;
    }

    public static int getDisplayOrientation(int sensorOrientation, int facing, int displayRotation) {
        // facing 0 is the mirrored camera
        int orientation = facing != 0 ? sensorOrientation + 360 : 720 - sensorOrientation;
        // displayRotation is in degrees. Example: facing 1, sensor 90, rotation 0 gives
        // 450%360=90. Facing 0, sensor 270, rotation 90 gives (450-90)%360=0.
        return (orientation - displayRotation) % 360;
    }

    public static int getPictureRotation(int sensorOrientation, int displayRotation) {
        // Adding 360 keeps the result non-negative. Example: sensor 90, display 270 gives 180.
        return (360 + sensorOrientation - displayRotation) % 360;
    }

    public static int getPreviewBufferOrientation(int facing, int rotation) {
        // Facing 0 passes 2 and any other facing passes 1.
        int facingOrientation = facing != 0 ? 1 : 2;
        return GraphicsUtil.combineOrientation(facingOrientation, rotation);
    }

    public static boolean isSizeChanged(@NonNull int[] lastSize, @NonNull int[] currentSize) {
        return !Arrays.equals(lastSize, currentSize);
    }

    public static void postConcatDisplayToPreviewDataMatrix(@NonNull Matrix in, int width, int height, int sensorOrientation, int facing, int displayRotation) {
        final float centerX = width / 2.0f;
        final float centerY = height / 2.0f;
        // display orientation of the output image
        final int orientation = CameraUtil.getDisplayOrientation(sensorOrientation, facing, displayRotation);

        float dx, dy;

        // At 90 and 270 the display is the buffer turned sideways, so the two center coordinates
        // swap.
        switch (orientation) {
            case 90:
            case 270:
                dx = -centerY;
                dy = -centerX;
                break;
            default:
            case 0:
            case 180:
                dx = -centerX;
                dy = -centerY;
                break;
        }

        // Reverses postConcatPreviewDisplayMatrix: center the point, undo the rotation, undo the
        // mirror, then move to the buffer center.
        in.postTranslate(dx, dy);
        in.postRotate(-orientation);
        if (0 == facing) {
            in.postScale(-1, 1);
        }
        in.postTranslate(centerX, centerY);
    }

    public static void postConcatPreviewDisplayMatrix(@NonNull Matrix in, int width, int height, int sensorOrientation, int facing, int displayRotation) {
        final float centerX = width / 2.0f;
        final float centerY = height / 2.0f;
        final int orientation = CameraUtil.getDisplayOrientation(sensorOrientation, facing, displayRotation);

        // Moves the buffer center to the origin first, so the mirror and rotation pivot about it.
        in.postTranslate(-centerX, -centerY);
        if (0 == facing) {
            in.postScale(-1, 1);
        }
        in.postRotate(orientation);
        switch (orientation) {
            default:
            case 0:
            case 180:
                in.postTranslate(centerX, centerY);
                break;
            case 90:
            case 270:
                // Example: width 1280, height 720 at 90 translates by (-640,-360), rotates, then
                // translates by (360,640).
                in.postTranslate(centerY, centerX);
                break;
        }
    }

    /**
     * Ranges that reach the target favour a high minimum. Example: target 30 gives 30 for {30,30}
     * and 26 for {15,30}; ranges below the target lose points for the shortfall.
     */
    public static int scoreFrameRateRange(int targetFps, int[] range) {
        final int minFps = range[0];
        final int maxFps = range[1];
        if (maxFps >= targetFps) {
            return (minFps - maxFps * 3 + targetFps * 6) / 4;
        } else {
            return (minFps * 3 + maxFps - targetFps * 4) / 4;
        }
    }

    /**
     * Unlike scoreFrameRateRange, a lower minimum raises the score here. Example: fps 30000 gives
     * {24000,24000} a score of -6000, below either covering range scored above.
     */
    public static int scoreFrameRateRange2(int fps, int[] range) {
        final int minFps = range[0];
        final int maxFps = range[1];
        if (maxFps >= fps) {
            return (-minFps - maxFps * 2 + fps * 6) / 4;
        } else {
            return (minFps * 3 + maxFps - fps * 4) / 4;
        }
    }
}
