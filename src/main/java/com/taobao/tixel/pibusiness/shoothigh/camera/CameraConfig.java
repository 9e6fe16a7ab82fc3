/*
 * Holds camera output settings in static fields behind one shared instance. Setting an aspect
 * ratio code also picks the output pixel width, and the scale is derived from that width.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

@kotlin.Metadata
public final class CameraConfig {
    public static final CameraConfig INSTANCE = new CameraConfig();
    private static int pixelWidth = 1920;
    /**
     * Starts at 0, which matches the default width of 1920.
     */
    private static int aspectRatio;

    private CameraConfig() {
    }

    public final int getPixelWidth() {
        return pixelWidth;
    }

    public final int getAspectRatio() {
        return aspectRatio;
    }

    public final void setAspectRatio(int value) {
        aspectRatio = value;
        // unknown ratios keep the current width
        switch (value) {
            case 0:
                pixelWidth = 1920;
                break;

            case 1:
                pixelWidth = 1440;
                break;

            case 2:
                pixelWidth = 1080;
                break;

            case 3:
                pixelWidth = 607;
                break;
        }
    }

    /**
     * Output width divided by 1080. For example, ratio 1 gives 1440 / 1080 ≈ 1.333 and ratio 3
     * gives 607 / 1080 ≈ 0.562.
     */
    public final float getScale() {
        return (float) pixelWidth / 1080.0f;
    }
}
