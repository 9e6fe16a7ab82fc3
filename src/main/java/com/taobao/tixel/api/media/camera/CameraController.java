/*
 * Contract for a camera. It covers choosing the facing side, starting and stopping the device and
 * its preview, feeding preview frames to registered receivers, taking pictures, and adjusting
 * zoom, focus, flash, exposure and antibanding. StateListener reports configure, open, preview
 * start, stop, and errors tagged with a stage number. AutoFocusListener reports the result of an
 * autoFocus call. Several deprecated members sit beside newer forms, such as
 * setFlashlight(boolean) beside setFlashlight(int, int), and setPreviewCaptureObserver beside the
 * add and remove calls for preview receivers.
 */
package com.taobao.tixel.api.media.camera;

import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.api.export.ImageListener;

public interface CameraController {

    void setFacing(int facing);

    int getFacing();

    void setCallback(@Nullable StateListener listener);

    void setDisplayRotation(int rotation);

    @Deprecated
    void setRecordingHint(boolean hint);

    @NonNull
    ImageDescription getPreviewImageDescription();

    @NonNull
    ImageDescription getPictureImageDescription();

    @Deprecated
    int getPreviewDisplayWidth();

    @Deprecated
    int getPreviewDisplayHeight();

    @Deprecated
    void setVideoStrategy(@NonNull PreviewSizeProvider provider);

    void addCameraPreviewReceiver(@NonNull PreviewCallback receiver);

    void removeCameraPreviewReceiver(@NonNull PreviewCallback receiver);

    @Deprecated
    void setPreviewCaptureObserver(@Nullable PreviewCallback observer);

    void setPictureCaptureObserver(@Nullable ImageListener observer);

    void addOutputTarget(@NonNull SurfaceHolder holder);

    void setPermissionGranted(boolean granted);

    void start();

    float getZoomLevel();

    void startPreview();

    void stopPreview();

    void stop();

    void zoom(float scaleFactor);

    /**
     * Overload that steps zoom in or out by a flag instead of applying a scale factor.
     */
    void zoom(boolean increaseFlag);

    /**
     * Takes the focus point and area size as normalized values; the listener gets a success flag
     * and this controller.
     */
    void autoFocus(float normalizedX, float normalizedY, float normalizedSize, @NonNull AutoFocusListener autoFocusListener);

    boolean isAutoFocusActive();

    void takePicture();

    /**
     * Overload that passes an image format hint for the captured picture.
     */
    void takePicture(int imageFormatHint);

    boolean hasFrontFacingCamera();

    @Deprecated
    boolean hasFlashlight();

    @Deprecated
    void setFlashlight(boolean open);

    @Deprecated
    boolean getFlashlight();

    void setFlashlight(int mode, int dutyCycle);

    /**
     * Returns a CaptureParameters on which integer settings are set by id, each call reporting a
     * boolean result.
     */
    CaptureParameters getCaptureParameterSetAdapter();

    @Nullable
    CameraCharacteristicSet getActiveCameraCharacteristicSet();

    @Nullable
    StreamConfiguration getActiveStreamConfiguration();

    int getExposureCompensation();

    void setExposureCompensation(int level);

    int getAntibandingMode();

    void setAntibandingMode(int mode);

    int[] getSupportAntibandingModes();

    interface AutoFocusListener {
        void onAutoFocus(boolean success, CameraController cameraController);
    }

    public interface StateListener {
        void onConfigure(CameraController camera);

        void onOpen(CameraController camera);

        void onStop(CameraController camera);

        void onPreviewStart(CameraController camera);

        void onError(CameraController camera, int stage, @NonNull Exception exception);
    }
}
