/*
 * Wraps one camera backend behind the CameraController interface. The constructor chooses Camera2
 * when the platform is LOLLIPOP or newer, no camera reports LEGACY hardware, and bit 1 of
 * policySet is clear; otherwise it chooses Camera1. Nearly every controller call is forwarded
 * unchanged to that backend. The backend reports its state through a private CallbackProxy, which
 * passes events on to the open callback, the StateListener, the first-frame listener and
 * CameraTimeStat. Preview and picture size strategies are applied only when the device opens, so a
 * strategy set afterwards waits for the next open.
 */
package com.taobao.taopai.camera;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.taopai.camera.v1.Camera1;
import com.taobao.taopai.camera.v2r1.Camera2;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.CameraSizeProvider;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.media.camera.CaptureParameters;
import com.taobao.tixel.api.media.camera.PreviewCallback;
import com.taobao.tixel.api.media.camera.PreviewSizeProvider;
import com.taobao.tixel.api.media.camera.ReadyCallback;
import com.taobao.tixel.api.media.camera.SizeSelector;
import com.taobao.tixel.api.export.ImageListener;
import com.taobao.tixel.api.function.TixelConsumer;
import com.taobao.tixel.log.Logger;

public final class CameraClient implements CameraController {
    private static final String TAG = "CameraClient";
    /**
     * Null leaves the backend's picture size as it is.
     */
    private SizeSelector pictureStrategy;
    /**
     * Null leaves the backend's preview size as it is.
     */
    private PreviewSizeProvider videoStrategy;
    private CameraImpl mCameraImpl;
    /**
     * Kept so the picture size selector in onCameraOpen can see the last display rotation.
     */
    private int previewDisplayRotation = Surface.ROTATION_0;
    /**
     * Called on each open, before the StateListener.
     */
    private final TixelConsumer<? super CameraClient> onDeviceOpenedCallback;
    private StateListener callback;
    /**
     * Starts as true, so start() goes ahead unless setPermissionGranted(false) was called.
     */
    private boolean mPermissionGranted = true;
    private ReadyCallback mFirstFrameListener;
    /**
     * Cleared only when a preview starts while a first-frame listener is set, so onReady fires at
     * most once per client.
     */
    private boolean mIsFirstFrame = true;
    private final Tracker tracker = Trackers.TRACKER;
    /**
     * Built together with the client, so the preview-start delay it reports counts from
     * construction.
     */
    private CameraTimeStat mCameraTimeStat = new CameraTimeStat(tracker);
    /**
     * Set by both takePicture overloads. The capture observer subtracts it from the arrival time
     * of each image.
     */
    private long mStartTakePictureTime;

    /**
     * In policySet, bit 1 forces Camera1 and bit 16 sets recordingHintBroken for Camera2. Camera1
     * receives the whole set.
     */
    public CameraClient(Context context, @NonNull Handler boundHandler, int policySet, @Nullable TixelConsumer<? super CameraClient> onOpen) {
        this.onDeviceOpenedCallback = onOpen;
        final boolean force1 = (policySet & 1) != 0;

        if (isUseCamera2(context) && !force1) {
            final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            final boolean recordingHintBroken = (policySet & 16) != 0;
            mCameraImpl = new Camera2(cameraManager, new CallbackProxy(), boundHandler, tracker, recordingHintBroken);
        } else {
            mCameraImpl = new Camera1(new CallbackProxy(), boundHandler, policySet);
        }
        Logger.debug(TAG, "Camera = "+mCameraImpl.toString());
    }

    /**
     * A null ApplicationInfo counts as not debuggable.
     */
    private boolean isDebuggable(Context context) {
        return context.getApplicationInfo() != null &&
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0;
    }

    /**
     * One LEGACY camera anywhere is enough to return true.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isHardwareLegacyLevel(Context context){
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            final String[] cameraIds = manager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(cameraId);
                // An absent hardware level fails when unboxed; the catch below then treats it as
                // legacy.
                int level = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                Logger.debug(TAG, "HardwareLevel = " + level);
                if (level == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return true;
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "unable to read hardware level", t);
            // Any failure while reading counts as legacy, which steers the client to Camera1.
            return true;
        }
        return false;
    }
    private boolean isUseCamera2(Context context) {
        // The SDK check comes first, so the API 21 lookup runs only on LOLLIPOP or newer.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && !isHardwareLegacyLevel(context);
    }

    private void onCameraConfigure() {
        if (callback != null) {
            callback.onConfigure(this);
        }
    }

    private void onCameraError(int code, Exception exception) {
        if (callback != null) {
            callback.onError(this, code, exception);
        }
    }

    /**
     * Runs in this order: open callback, StateListener, then the size strategies.
     */
    private void onCameraOpen() {
        if (null != onDeviceOpenedCallback) {
            onDeviceOpenedCallback.accept(this);
        }

        if (callback != null) {
            callback.onOpen(this);
        }
        StreamConfiguration streamConfiguration = getActiveStreamConfiguration();
        CameraCharacteristicSet set = getActiveCameraCharacteristicSet();
        // With no active characteristic set, neither strategy is applied.
        if (set == null) {
            return;
        }
        // Entry 5 of the characteristic set is cast to the provider whose sizes feed both
        // strategies.
        CameraSizeProvider sizeProvider = (CameraSizeProvider) set.getObject(5);
        // The preview candidates are the sizes offered for a SurfaceTexture target. A null choice
        // keeps the current preview size.
        if (videoStrategy != null) {
            int sizes[][] = sizeProvider.getSizesForCamera(SurfaceTexture.class);
            if (sizes != null) {
                int previewStrategyResult[] = videoStrategy.getPreviewSize(sizes);
                if (previewStrategyResult != null) {
                    streamConfiguration.setPreviewSize(previewStrategyResult);
                }
            }
        }
        if (pictureStrategy != null) {
            // The picture candidates are JPEG sizes. The selector is also given the current
            // picture size and the last display rotation.
            int pictureStrategySize[][] = sizeProvider.getPreviewSizes(ImageFormat.JPEG);
            if (pictureStrategySize != null) {
                int strategyResult[] = pictureStrategy.chooseSize(pictureStrategySize, streamConfiguration.getPictureSize(), previewDisplayRotation);
                streamConfiguration.setPictureSize(strategyResult);
            }
        }
    }

    private void onCameraPreviewStart() {
        if (callback != null) {
            callback.onPreviewStart(this);
        }
        // Both conditions are needed, so a listener set after the first preview start still fires
        // on a later start.
        if (mFirstFrameListener != null && mIsFirstFrame) {
            mIsFirstFrame = false;
            mFirstFrameListener.onReady();
        }
    }

    private void onCameraStop() {
        if (callback != null) {
            callback.onStop(this);
        }
    }

    @Override
    public void addCameraPreviewReceiver(PreviewCallback callback) {
        mCameraImpl.addCameraPreviewReceiver(callback);
    }

    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        mCameraImpl.addOutputTarget(holder);
    }

    @Override
    public void autoFocus(float x, float y, float radius, AutoFocusListener focusCallback) {
        mCameraImpl.autoFocus(x, y, radius, focusCallback);
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return mCameraImpl.getActiveCameraCharacteristicSet();
    }

    @Nullable
    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return mCameraImpl.getActiveStreamConfiguration();
    }

    @Override
    public int getAntibandingMode() {
        return mCameraImpl.getAntibandingMode();
    }

    @Override
    public CaptureParameters getCaptureParameterSetAdapter() {
        return mCameraImpl.getCaptureParameterSetAdapter();
    }

    @Override
    public int getExposureCompensation() {
        return mCameraImpl.getExposureCompensation();
    }

    @Override
    public int getFacing() {
        return mCameraImpl.getFacing();
    }

    @Override
    public boolean getFlashlight() {
        return mCameraImpl.getFlashlight();
    }

    @Override
    public ImageDescription getPictureImageDescription() {
        return mCameraImpl.getPictureImageDescription();
    }

    @Override
    public int getPreviewDisplayHeight() {
        // The rotated height is returned, or 0 until a preview description exists.
        final ImageDescription imageDescription = mCameraImpl.getPreviewImageDescription();

        if (null != imageDescription) {
            return imageDescription.getRotatedHeight();
        }

        return 0;
    }

    @Override
    public int getPreviewDisplayWidth() {
        // The rotated width is returned, or 0 until a preview description exists.
        final ImageDescription imageDescription = mCameraImpl.getPreviewImageDescription();

        if (null != imageDescription) {
            return imageDescription.getRotatedWidth();
        }

        return 0;
    }

    @Override
    public ImageDescription getPreviewImageDescription() {
        return mCameraImpl.getPreviewImageDescription();
    }

    @Override
    public int[] getSupportAntibandingModes() {
        return mCameraImpl.getSupportAntibandingModes();
    }

    @Override
    public float getZoomLevel() {
        return mCameraImpl.getZoomLevel();
    }

    @Override
    public boolean hasFlashlight() {
        // Read from boolean entry 1 of the active set. Gives false when no camera is active.
        CameraCharacteristicSet light = getActiveCameraCharacteristicSet();
        if (light != null) {
            return light.getBoolean(1);
        }
        return false;
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return mCameraImpl.hasFrontFacingCamera();
    }

    @Override
    public boolean isAutoFocusActive() {
        return mCameraImpl.isAutoFocusActive();
    }

    @Override
    public void removeCameraPreviewReceiver(PreviewCallback callback) {
        mCameraImpl.removeCameraPreviewReceiver(callback);
    }

    @Override
    public void setAntibandingMode(int mode) {
        mCameraImpl.setAntibandingMode(mode);
    }

    @Override
    public void setCallback(StateListener callback) {
        this.callback = callback;
    }

    @Override
    public void setDisplayRotation(int rotation) {
        // Stored here as well as forwarded, because the next open's picture size selection reads
        // it.
        previewDisplayRotation = rotation;
        mCameraImpl.setDisplayRotation(rotation);
    }

    @Override
    public void setExposureCompensation(int numberOfStep) {
        mCameraImpl.setExposureCompensation(numberOfStep);
    }

    @Override
    public void setFacing(int facing) {
        mCameraImpl.setFacing(facing);
    }

    public void setFirstFrameListener(ReadyCallback callback) {
        // This listener lives only in the client and is never passed to the backend.
        mFirstFrameListener = callback;
    }

    @Override
    public void setFlashlight(int status, int autoFlashType) {
        mCameraImpl.setFlashlight(status, autoFlashType);
    }

    @Override
    public void setFlashlight(boolean on) {
        mCameraImpl.setFlashlight(on);
    }

    @Override
    public void setPermissionGranted(boolean granted) {
        mPermissionGranted = granted;
    }

    @Override
    public void setPictureCaptureObserver(ImageListener observer) {
        // The observer is wrapped so each captured image also reports the capture latency.
        mCameraImpl.setPictureCaptureObserver(new ProxyImageCaptureObserver(observer));
    }

    public void setPictureStrategy(SizeSelector strategy) {
        this.pictureStrategy = strategy;
    }

    @Override
    public void setPreviewCaptureObserver(PreviewCallback callback) {
        mCameraImpl.setPreviewCaptureObserver(callback);
    }

    @Override
    public void setRecordingHint(boolean enabled) {
        mCameraImpl.setRecordingHint(enabled);
    }

    @Override
    public void setVideoStrategy(PreviewSizeProvider strategy) {
        this.videoStrategy = strategy;
    }

    @Override
    public void start() {
        // Does nothing, without any error, while permission is marked as not granted.
        if (mPermissionGranted) {
            mCameraImpl.start();
        }
    }

    @Override
    public void startPreview() {
        mCameraImpl.startPreview();
    }

    @Override
    public void stop() {
        mCameraImpl.stop();
    }

    @Override
    public void stopPreview() {
        mCameraImpl.stopPreview();
    }

    @Override
    public void takePicture() {
        // Marks the start of the latency that ProxyImageCaptureObserver reports.
        mStartTakePictureTime = SystemClock.elapsedRealtime();
        mCameraImpl.takePicture();
    }

    @Override
    public void takePicture(int shutterCount) {
        mStartTakePictureTime = SystemClock.elapsedRealtime();
        mCameraImpl.takePicture(shutterCount);
    }

    @Override
    public void zoom(float level) {
        mCameraImpl.zoom(level);
    }

    @Override
    public void zoom(boolean in) {
        mCameraImpl.zoom(in);
    }

    /**
     * Passes backend events on from this client, so listeners receive the CameraClient as the
     * camera rather than the backend.
     */
    private class CallbackProxy implements StateListener {
        @Override
        public void onConfigure(CameraController camera) {
            CameraClient.this.onCameraConfigure();
        }

        @Override
        public void onError(CameraController camera, int errorType, Exception exception) {
            CameraClient.this.onCameraError(errorType, exception);
        }

        @Override
        public void onOpen(CameraController camera) {
            CameraClient.this.onCameraOpen();
        }

        @Override
        public void onPreviewStart(CameraController camera) {
            CameraClient.this.onCameraPreviewStart();
            // The timing is sent after the listeners have run. CameraTimeStat reports only the
            // first preview start per instance.
            mCameraTimeStat.statPreviewStart();
        }

        @Override
        public void onStop(CameraController camera) {
            CameraClient.this.onCameraStop();
        }

    }

    private class ProxyImageCaptureObserver extends ImageListener {
        private ImageListener mImageCaptureObserver;

        public ProxyImageCaptureObserver(ImageListener imageCaptureObserver) {
            mImageCaptureObserver = imageCaptureObserver;
        }

        @Override
        public void onImageCaptured(@NonNull TimedImage<?> image, @Nullable Object tag) {
            // The wrapped observer is called before timing. Example: takePicture at 1000 ms and an
            // image at 1350 ms report 350 under "camera2". Every image from a multi-shot call
            // measures from that same start.
            mImageCaptureObserver.onImageCaptured(image, tag);
            if (mCameraTimeStat != null) {
                // The label is "camera1" only for the Camera1 backend; anything else is reported
                // as "camera2".
                String camera = "camera2";
                if(mCameraImpl instanceof Camera1) {
                    camera = "camera1";
                }
                long takeTime = SystemClock.elapsedRealtime() - mStartTakePictureTime;
                mCameraTimeStat.statTakePicTime(camera, takeTime);
            }
        }

        @Override
        public void onImageConfigured(@NonNull ImageDescription description, @Nullable Object tag) {
            mImageCaptureObserver.onImageConfigured(description, tag);
        }
    }
}
