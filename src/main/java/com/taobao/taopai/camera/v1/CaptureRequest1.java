/*
 * Carries one snapshot of legacy camera settings, copied field by field from a Builder. The
 * Builder starts from the first preview and picture sizes and the last frame rate range the camera
 * lists, with fixed fallbacks when a list is empty, and from the camera's default focus mode.
 * Setters then override single values and return the builder for chaining. Arrays are shared by
 * reference with the builder and the characteristics, not copied.
 */
package com.taobao.taopai.camera.v1;

import android.graphics.ImageFormat;

/**
 * The settings of a legacy camera session: preview and picture sizes and formats, frame rate
 * range, orientation, JPEG quality, flash, focus (mode numbers as in {@link CameraCompat1}),
 * stabilization, zoom, exposure and antibanding. Built with a Builder seeded from the camera's
 * characteristics; a built request does not change.
 */
public class CaptureRequest1 {
    public final int[] previewSize;
    public final int previewFormat;
    public final int[] previewFrameRateRange;
    public final int[] pictureSize;
    public final int pictureFormat;
    /**
     * Set from the builder's deviceOrientation, the same value as deviceOrientation below.
     */
    public final int rotation;
    public final int jpegQuality;
    public final int jpegThumbnailQuality;
    public final int[] jpegThumbnailSize;
    public final int flashMode;
    public final int focusMode;
    public final boolean videoStabilization;
    public final boolean recordingHint;
    public final int zoom;
    public final int exposureCompensation;
    public final int antibanding;
    public final int displayOrientation;
    public final int deviceOrientation;

    CaptureRequest1(Builder b) {
        this.previewSize = b.previewSize;
        this.previewFormat = b.previewFormat;
        this.previewFrameRateRange = b.previewFrameRateRange;
        this.pictureSize = b.pictureSize;
        this.pictureFormat = b.pictureFormat;
        this.rotation = b.deviceOrientation;
        this.jpegQuality = b.jpegQuality;
        this.jpegThumbnailQuality = b.jpegThumbnailQuality;
        this.jpegThumbnailSize = b.jpegThumbnailSize;
        this.flashMode = b.flashMode;
        this.focusMode = b.focusMode;
        this.videoStabilization = b.videoStabilization;
        this.recordingHint = b.recordingHint;
        this.zoom = b.zoom;
        this.exposureCompensation = b.exposureCompensation;
        this.antibanding = b.antibanding;
        this.displayOrientation = b.displayOrientation;
        this.deviceOrientation = b.deviceOrientation;
    }

    /**
     * Fields without a default start at 0 or false: flash mode 0 (off), zoom 0, exposure
     * compensation 0 and antibanding 0 (off) unless set.
     */
    public static class Builder {
        int[] previewSize;
        /**
         * Defaults are NV21 preview frames, JPEG pictures, quality 90 for the picture and 50 for
         * its thumbnail.
         */
        int previewFormat = ImageFormat.NV21;
        int[] previewFrameRateRange;
        int[] pictureSize;
        int pictureFormat = ImageFormat.JPEG;
        public int jpegQuality = 90;
        int jpegThumbnailQuality = 50;
        int[] jpegThumbnailSize = {0, 0};
        int flashMode;
        int focusMode;
        boolean videoStabilization;
        boolean recordingHint;
        int zoom;
        public int exposureCompensation;
        public int antibanding;
        int displayOrientation;
        int deviceOrientation;

        public Builder(CameraCharacteristics1 info) {
            int[][] previewSizes = info.supportedPreviewSizeList;
            // With no listed sizes the preview falls back to 1280 x 720. The picture size falls
            // back to the preview size itself, sharing the array.
            this.previewSize = previewSizes.length > 0 ? previewSizes[0] : new int[]{1280, 720};
            int[][] pictureSizes = info.supportedPictureSizeList;
            this.pictureSize = pictureSizes.length > 0 ? pictureSizes[0] : this.previewSize;
            int[][] fpsRanges = info.supportedPreviewFrameRateRangeList;
            // Takes the last range in the list: for a camera listing {15000, 30000} then {30000,
            // 30000}, the request asks for 30000 to 30000. Values are in thousandths of a frame
            // per second, as the legacy API gives them.
            this.previewFrameRateRange = fpsRanges.length > 0 ? fpsRanges[fpsRanges.length - 1] : new int[]{15000, 30000};
            this.focusMode = info.defaultFocusMode;
        }

        public int[] getPreviewSize() {
            return previewSize;
        }

        public Builder setPreviewSize(int[] previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public Builder setPictureSize(int[] pictureSize) {
            this.pictureSize = pictureSize;
            return this;
        }

        /**
         * A null range keeps the current one, unlike the size setters, which store null as given.
         */
        public Builder setPreviewFrameRateRange(int[] range) {
            if (range != null) {
                this.previewFrameRateRange = range;
            }
            return this;
        }

        public Builder setJpegQuality(int quality) {
            this.jpegQuality = quality;
            return this;
        }

        public int getFlashMode() {
            return flashMode;
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public int getFocusMode() {
            return focusMode;
        }

        public Builder setFocusMode(int focusMode) {
            this.focusMode = focusMode;
            return this;
        }

        public int getZoom() {
            return zoom;
        }

        public Builder setZoom(int zoom) {
            this.zoom = zoom;
            return this;
        }

        public boolean getRecordingHint() {
            return recordingHint;
        }

        /**
         * videoStabilization is set to the same value, so it follows the last hint given.
         */
        public Builder setRecordingHint(boolean recordingHint) {
            this.recordingHint = recordingHint;
            this.videoStabilization = recordingHint;
            return this;
        }

        public Builder setDisplayOrientation(int orientation) {
            this.displayOrientation = orientation;
            return this;
        }

        /**
         * The device's rotation, also written into JPEG pictures.
         */
        public Builder setDeviceOrientation(int orientation) {
            this.deviceOrientation = orientation;
            return this;
        }

        /**
         * Copies the current values, so later setter calls don't change a request already built,
         * though arrays passed in stay shared.
         */
        public CaptureRequest1 build() {
            return new CaptureRequest1(this);
        }
    }
}
