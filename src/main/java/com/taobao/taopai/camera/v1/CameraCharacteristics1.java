/*
 * Holds one legacy camera's capabilities as plain number arrays, converting the Camera.Parameters
 * mode strings through CameraCompat1. The first constructor records only what Camera.CameraInfo
 * gives and leaves the lists empty. The second copies those four fields from another instance and
 * fills the rest from the opened camera's parameters. The recorder reads it through the
 * CameraCharacteristicSet getters, and CaptureRequest1.Builder seeds its defaults from the lists.
 */
package com.taobao.taopai.camera.v1;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.CameraSizeProvider;

import java.util.List;

/**
 * What a legacy camera offers. Made first from the camera info alone (partial), then completed
 * from the parameters of the opened camera. Sizes are {width, height} arrays, and the preview
 * sizes handed out are the very arrays of supportedPreviewSizeList, so they can be found again by
 * identity. Keys of the characteristic set: boolean 1 flash, integer 2 camera API level (1),
 * integer 3 lens facing (0 front, 1 back), object 5 the size provider.
 */
@SuppressWarnings("deprecation")
public class CameraCharacteristics1 implements CameraCharacteristicSet {
    public final int id;
    public final int lensFacing;
    public final int sensorOrientation;
    public final boolean canDisableShutterSound;

    /**
     * The parameters' flattened string, kept as given; null on a partial instance.
     */
    public String flattened;
    /**
     * The lists start as the shared zero-length arrays, so a partial instance reports no sizes or
     * modes rather than null.
     */
    public int[][] supportedPreviewSizeList = CameraCompat1.EMPTY_INTV_ARRAY;
    public int[][] supportedPictureSizeList = CameraCompat1.EMPTY_INTV_ARRAY;
    public int[][] supportedPreviewFrameRateRangeList = CameraCompat1.EMPTY_INTV_ARRAY;
    public int[] maxZoomList = CameraCompat1.EMPTY_INT_ARRAY;
    public int[][] zoomRatioList = CameraCompat1.EMPTY_INTV_ARRAY;
    public boolean zoomSupported;
    public boolean smoothZoomSupported;
    public boolean videoStabilizationSupported;
    public int[] supportedFocusModeList = CameraCompat1.EMPTY_INT_ARRAY;
    public int defaultFocusMode;
    public int[] supportedFlashModeList = CameraCompat1.EMPTY_INT_ARRAY;
    public int[] supportedAntibandingList = CameraCompat1.EMPTY_INT_ARRAY;
    public int maxNumFoucsAreas;
    public int maxNumMeteringAreas;

    private final boolean partial;

    /**
     * Reads the fields at call time, so it reflects the current lists. A JPEG format gets the
     * picture sizes; any other format, and both other queries, get the preview sizes.
     */
    private final CameraSizeProvider sizeProvider = new CameraSizeProvider() {
        @Override
        public int[][] getPreviewSizes(int format) {
            return ImageFormat.JPEG == format ? supportedPictureSizeList : supportedPreviewSizeList;
        }

        @Override
        public int[][] getSizesForCamera(Class<?> klass) {
            return supportedPreviewSizeList;
        }

        @Override
        public int[][] getVideoSizes(int cameraId) {
            return supportedPreviewSizeList;
        }
    };

    public CameraCharacteristics1(int id, Camera.CameraInfo info) {
        this.id = id;
        // Any facing other than front maps to 1 (back).
        this.lensFacing = Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing ? 0 : 1;
        this.sensorOrientation = info.orientation;
        this.canDisableShutterSound = info.canDisableShutterSound;
        this.partial = true;
    }

    public CameraCharacteristics1(CameraCharacteristics1 info, Camera.Parameters params) {
        this.id = info.id;
        this.lensFacing = info.lensFacing;
        this.sensorOrientation = info.sensorOrientation;
        this.canDisableShutterSound = info.canDisableShutterSound;
        this.partial = false;

        this.flattened = params.flatten();
        this.supportedPreviewSizeList = toSizeList(params.getSupportedPreviewSizes());
        this.supportedPictureSizeList = toSizeList(params.getSupportedPictureSizes());
        List<int[]> fps = params.getSupportedPreviewFpsRange();
        // A null range list from the camera becomes the shared empty array; otherwise the list's
        // range arrays are placed into a new array.
        this.supportedPreviewFrameRateRangeList = fps == null ? CameraCompat1.EMPTY_INTV_ARRAY : fps.toArray(CameraCompat1.EMPTY_INTV_ARRAY);
        // Both zoom lists get one slot per preview size so their indices line up with
        // supportedPreviewSizeList; the slots are left at 0 and null here.
        this.maxZoomList = new int[supportedPreviewSizeList.length];
        this.zoomRatioList = new int[supportedPreviewSizeList.length][];
        this.zoomSupported = params.isZoomSupported();
        this.smoothZoomSupported = params.isSmoothZoomSupported();
        this.videoStabilizationSupported = params.isVideoStabilizationSupported();
        this.supportedFocusModeList = toModeList(params.getSupportedFocusModes(), 0);
        this.defaultFocusMode = CameraCompat1.toFocusMode(params.getFocusMode());
        this.supportedFlashModeList = toModeList(params.getSupportedFlashModes(), 1);
        this.supportedAntibandingList = toModeList(params.getSupportedAntibanding(), 2);
        this.maxNumFoucsAreas = params.getMaxNumFocusAreas();
        this.maxNumMeteringAreas = params.getMaxNumMeteringAreas();
    }

    /**
     * Turns each Camera.Size into a new {width, height} array in list order; a null list gives the
     * shared empty array.
     */
    private static int[][] toSizeList(List<Camera.Size> sizes) {
        if (sizes == null) {
            return CameraCompat1.EMPTY_INTV_ARRAY;
        }
        int[][] out = new int[sizes.size()][];
        for (int i = 0; i < out.length; i++) {
            out[i] = new int[]{sizes.get(i).width, sizes.get(i).height};
        }
        return out;
    }

    /**
     * kind picks the CameraCompat1 converter: 0 focus, 1 flash, anything else antibanding. Unknown
     * strings become 0, so a list can hold repeated zeros.
     */
    private static int[] toModeList(List<String> modes, int kind) {
        if (modes == null) {
            return CameraCompat1.EMPTY_INT_ARRAY;
        }
        int[] out = new int[modes.size()];
        for (int i = 0; i < out.length; i++) {
            String mode = modes.get(i);
            out[i] = kind == 0 ? CameraCompat1.toFocusMode(mode)
                    : kind == 1 ? CameraCompat1.toFlashMode(mode)
                    : CameraCompat1.toAntibandingMode(mode);
        }
        return out;
    }

    /**
     * True while only the camera info is known, before the camera was opened once.
     */
    public boolean isPartial() {
        return partial;
    }

    /**
     * Key 1 is true when any supported flash mode converted to non-zero. A camera listing only
     * off, or a partial instance with its empty list, reports no flash, and every other key gives
     * false.
     */
    @Override
    public boolean getBoolean(int key) {
        if (1 == key) {
            for (int mode : supportedFlashModeList) {
                if (mode != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Key 2 always answers 1 for this legacy API, and unknown keys give 0.
     */
    @Override
    public int getInteger(int key) {
        switch (key) {
            case 2:
                return 1;
            case 3:
                return lensFacing;
            default:
                return 0;
        }
    }

    /**
     * Unchecked cast: for key 5 the caller's T must be CameraSizeProvider; other keys return null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getObject(int key) {
        return 5 == key ? (T) sizeProvider : null;
    }
}
