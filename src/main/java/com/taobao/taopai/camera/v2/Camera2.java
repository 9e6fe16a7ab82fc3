/*
 * Drives one Android camera through the camera2 API for a camera client. It opens the camera
 * chosen by setFacing and builds a capture session whose outputs are the client's preview surface,
 * plus a YUV reader when preview receivers exist and a JPEG reader when a picture size is set.
 * Focus, flash, exposure, zoom and frame-rate settings are written into request builders and take
 * effect when the repeating request is resubmitted. Device and session callbacks arrive on a
 * background HandlerThread and are reposted to the caller's handler. Messages 1, 2 and 3 pass
 * image descriptions and the receiver list to the background thread, where frames are delivered. A
 * session starts only once the device is open and the surface is ready, whichever happens second.
 */
package com.taobao.taopai.camera.v2;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.taopai.android.media.SharedImageReader;
import com.taobao.taopai.camera.Camera2Support;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.graphics.SurfaceTextureHolder;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.camera.v2.CameraCharacteristicSet2;
import com.taobao.tixel.android.view.SurfaceSupport;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.HasImageDescriptionConsumer;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.api.media.ImageCaptureObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so surface readiness can gate session start, and
 * Handler.Callback so messages sent to mBackgroundHandler are handled by handleMessage on the
 * background thread.
 */
public class Camera2 extends CameraImpl implements SurfaceHolder.Callback ,  Handler.Callback {
    /**
     * Receives errors and named event messages; nothing here reads anything back from it.
     */
    public final Tracker mTracker;

    //preview
    public boolean mIsSurfaceReady = false;
    public CameraManager mCameraManager; // 相机管理者
    /**
     * Set only by setFacing; while it is null startOpeningCamera returns without opening anything,
     * so a facing must be chosen before start.
     */
    public String mCameraId; // 当前相机ID
    /**
     * Non-null means the device is open (see isCameraOpened); cleared by stop and, on the
     * background thread, by the PendingDevice close, disconnect and error callbacks.
     */
    public CameraDevice mCamera;
    /**
     * Reset to 0 by takePicture and passed with each JPEG frame in mPicAvailableListener.
     */
    public int mDeviceOrientation;
    /**
     * Display rotation in degrees; collectCameraInfo uses it for buffer orientation and stores its
     * negation as previewSurfaceRotation.
     */
    public int mDisplayRotation;
    /**
     * Written together with mFlashMode into both request builders by updateFlash.
     */
    public int mAEMode = CaptureRequest.CONTROL_AE_MODE_ON;//自动曝光模式
    public int mFlashMode = CaptureRequest.FLASH_MODE_OFF;//闪光灯模式
    /**
     * Upper bound for the frame-rate range chosen by getOptimalFpsRange; changed through capture
     * parameter id 1.
     */
    public int mMaxPreviewFps = 30;
    public final CaptureParameterSetImpl captureParameterSet = new CaptureParameterSetImpl();
    public final StreamConfigurationImpl streamConfiguration = new StreamConfigurationImpl();
    /**
     * Receives onOpen, onConfigure, onPreviewStart, onStop and onError for this camera.
     */
    public final CameraClient.Callback callback;

    /**
     * Characteristics of mCameraId, replaced by setFacing; null until a camera has been found, and
     * collectCameraInfo dereferences it without a check.
     */
    public CameraCharacteristicSet2 chara;
    /**
     * Caller-thread handler: every device and session callback is reposted here, and the focus
     * reset and postError run here.
     */
    public Handler mHandler;
    /**
     * Background-thread copies set through messages 1 and 2; sendImage and the picture listener
     * read these, not the configured descriptions, so they never read fields owned by the caller
     * thread.
     */
    public ImageDescription previewImageDesc;
    public ImageDescription pictureImageDesc;
    public SurfaceHolder mSurfaceHolder;
    /**
     * Recreated at each session start; settings such as zoom, AF and flash must be written again
     * after a reconfigure, which guardedSessionConfigured does for AF, flash and exposure.
     */
    public CaptureRequest.Builder mPreviewRequestBuilder;//预览请求
    public CaptureRequest.Builder mPictureRequestBuilder;//拍照请求
    /**
     * Non-null only between doSessionConfigured and doStopSession.
     */
    public CameraCaptureSession mCaptureSession;

    //Preview
    public List<PreviewReceiver> mConfiguredPreviewReceivers = new ArrayList();
    /**
     * Replaced as a whole (message 3) rather than edited, so sendImage on the background thread
     * never iterates a list being modified.
     */
    public List<PreviewReceiver> mPreviewReceivers = new ArrayList();
    /**
     * Rebuilt by collectCameraInfo at every configuration; a picture description left at width and
     * height 0 means no picture reader is made.
     */
    public ImageDescription configuredPreviewImageDesc = new ImageDescription();
    public ImageDescription configuredPictureImageDesc = new ImageDescription();
    public SharedImageReader mImageReader;
    public SharedImageReader mPicImageReader;

    /**
     * Non-null while an open or a session creation is in flight; cancel marks it so a late result
     * is closed or ignored instead of adopted.
     */
    public PendingDevice pendingDevice;
    public PendingSession pendingSession;
    /**
     * Made new for each configured session and released in doStopSession; updatePreview does
     * nothing without it.
     */
    public CameraCaptureManager2 mCameraCaptureManager;
    /**
     * 1 means the full sensor area; reset to 1 by stop.
     */
    public float mZoomLevel = 1f;
    /**
     * A Surface this class wraps around a SurfaceTexture, so it owns and releases it; a surface
     * taken from a plain SurfaceHolder is not kept here.
     */
    private Surface mTexturePreviewSurface;

    public ImageCaptureObserver pictureCaptureObserver;
    /**
     * Created once and reused; posted 1500 ms after a focus completes and removed by
     * doStopSession.
     */
    public Runnable mResetFocusRunnable;
    public HandlerThread mBackgroundThread;
    /**
     * Exists only between start and stop; every post to it first checks for null because it is
     * cleared on stop.
     */
    public Handler mBackgroundHandler;

    /**
     * No camera is selected here; setFacing must pick one before start can open anything.
     */
    public Camera2(CameraManager cameraManager, CameraClient.Callback callback, Handler handler, Tracker tracker) {
        this.callback = callback;
        mCameraManager = cameraManager;
        mHandler = handler;
        mTracker = tracker;
    }

    @Override
    public void setDisplayRotation(int rotation) {
        final int displayRotation = SurfaceSupport.getRotationDegrees(rotation);
        if (mDisplayRotation == displayRotation) {
            return;
        }
        this.mDisplayRotation = displayRotation;
        // reconfigure preview transform
        if (null != this.mCaptureSession) {
            doPreviewConfigureCallback();
        }
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return this.chara;
    }

    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return streamConfiguration;
    }

    @Override
    public void start() {
        try {
            this.startBackgroundThread();
            this.startOpeningCamera();
        } catch (Exception e) {
            Log.e(toString(), "", e);
            postError(e);
        }
    }

    @Override
    public void stop() {
        this.doStopSession();

        if (null != this.pendingDevice) {
            this.pendingDevice.cancel();
            this.pendingDevice = null;
        }

        if (null != mCamera) {
            mCamera.close();
            mCamera = null;
        }

        if (null != mImageReader) {
            mImageReader.release();
            mImageReader = null;
        }

        if (null != mPicImageReader) {
            mPicImageReader.release();
            mPicImageReader = null;
        }
        this.mZoomLevel = 1f;

        this.stopBackgroundThread();
    }

    /**
     * Ends only the session level and leaves the device and readers open, so doDeviceConfigure can
     * follow directly (as in commit and addCameraPreviewReceiver). The focus reset is removed
     * first so it cannot run against a closed session.
     */
    public final void doStopSession() {
        if (null != this.mResetFocusRunnable) {
            this.mHandler.removeCallbacks(mResetFocusRunnable);
        }
        if (null != this.pendingSession) {
            this.pendingSession.cancel();
            this.pendingSession = null;
        }

        if (null != this.mCaptureSession) {
            this.mCaptureSession.close();
            this.mCaptureSession = null;
        }

        if (null != this.mCameraCaptureManager) {
            this.mCameraCaptureManager.release();
            this.mCameraCaptureManager = null;
        }

        if (null != this.mTexturePreviewSurface) {
            this.mTexturePreviewSurface.release();
            this.mTexturePreviewSurface = null;
        }
    }

    /**
     * Runs on mHandler through PendingDevice.doOpened; the client gets onOpen before any
     * configuration so it can still set sizes.
     */
    public final void doDeviceOpened(CameraDevice device) {
        this.pendingDevice = null;
        this.mCamera=device;
        this.callback.onOpen(this);

        this.doDeviceConfigure();
    }

    /**
     * collectCameraInfo returns false when no preview size is set, which skips everything. Both
     * readers must exist before startCaptureSession because the session's output list is built
     * from them. Failures go to the tracker only, not to the client.
     */
    public final void doDeviceConfigure(){
        try{
            if (this.collectCameraInfo()) {
                this.prepareImageReader();
                this.preparePicImageReader();
                this.doPreviewConfigureCallback();
                this.startCaptureSession();
            }
        }catch (Exception e){
            Log.e(this.toString(), "", e);
            mTracker.sendError(e);
        }
    }

    /**
     * Ignores a close event for a device other than the current one; when mCamera is already null
     * (PendingDevice.onClosed clears it first) the event is accepted and the client gets onStop.
     */
    public final void doDeviceClosed(CameraDevice device) {
        if (null != mCamera && mCamera != device) {
            Log.w(this.toString(), "device close event ignored");
            return;
        }
        this.pendingDevice = null;
        this.mCamera = null;
        this.callback.onStop(this);
    }

    /**
     * Same stale-device filter as doDeviceClosed; passes the camera2 error code through with an
     * empty exception.
     */
    public final void doDeviceError(CameraDevice device, int error) {
        if (null != mCamera && mCamera != device) {
            Log.w(this.toString(), "device error event ignored");
            return;
        }

        this.callback.onError(this, error, new Exception());
    }

    /**
     * onDisconnected has already cleared mCamera, so stop would not close this device; it is
     * closed here explicitly before the full teardown.
     */
    public final void doDeviceDisconnected(CameraDevice device) {
        if (null != mCamera && mCamera != device) {
            return;
        }

        device.close();
        this.stop();
    }

    /**
     * Any throwable from setup is sent to the tracker with code 0 instead of escaping into the
     * handler.
     */
    public final void doSessionConfigured(CameraCaptureSession session) {
        try {
            this.guardedSessionConfigured(session);
        } catch (Throwable e) {
            this.mTracker.sendError(0, e);
        }
    }

    /**
     * Order matters: the capture manager must exist before updatePreview, which uses its callback
     * and otherwise does nothing. AF, flash and exposure are written into the builder so the first
     * repeating request already carries them, and the client hears onConfigure before
     * onPreviewStart.
     */
    public final void guardedSessionConfigured(CameraCaptureSession session) throws Throwable {
        this.pendingSession = null;
        this.mCaptureSession = session;
        this.mCameraCaptureManager = new CameraCaptureManager2(
                this.mPreviewRequestBuilder,
                this.mPictureRequestBuilder,
                session,
                mHandler,
                mBackgroundHandler, mCamera,mPicImageReader
        );
        this.updateAutoFocus();
        this.updateFlash();
        this.updateAutoExposure();
        updatePreview();
        this.callback.onConfigure(this);
        this.doPreviewConfigureCallback();
        this.callback.onPreviewStart(this);
    }

    /**
     * Clears the in-flight marker and reports code 0 to the client.
     */
    public final void doSessionConfigureFailed(CameraCaptureSession session) {
        this.pendingSession = null;
        this.callback.onError(this, 0, new Exception());
    }

    /**
     * Closes of replaced or cancelled sessions are ignored by identity; only the current session's
     * close triggers doStopSession.
     */
    public final void doSessionClosed(CameraCaptureSession session) {
        if (mCaptureSession != session) {
            return;
        }
        this.mTracker.sendMessage("CAMERA2_SESSION_CLOSE");
        this.doStopSession();
    }

    @Override
    public void takePicture() {
        mDeviceOrientation = 0;
        if (null==mCameraCaptureManager) {
            return;
        }
         this.mCameraCaptureManager.takePicture( this.isAutoFocusActive());
    }


    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        if (null != this.mSurfaceHolder) {
            this.mSurfaceHolder.removeCallback(this);
            this.mIsSurfaceReady = false;
        }
        this.mSurfaceHolder = holder;
        this.mSurfaceHolder.addCallback(this);
    }

    @Override
    public void setFlashlight(boolean on) {
        mAEMode = CaptureRequest.CONTROL_AE_MODE_ON;
        mFlashMode = on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF;
        this.updateFlash();
        this.updatePreview();
    }

    @Override
    public void setFacing(int facing) {
        // 3: lens facing
        if (null != this.chara && this.chara.getInteger(3) == facing) {
            return;
        }

        String cameraId = this.findCameraByFacing(facing);
        if (null == cameraId) {
            return;
        }

        CameraCharacteristics props;

        try {
            props = mCameraManager.getCameraCharacteristics(cameraId);
        } catch (Exception e) {
            mTracker.sendError(e);
            return;
        }

        if (null == props) {
            return;
        }

        this.mCameraId = cameraId;
        this.chara = new CameraCharacteristicSet2(cameraId,props);

        // start catches its own errors and reports them; this catch only logs.
        if (this.isCameraOpened()) {
            this.stop();
            try {
                this.start();
            } catch (Exception e) {
                Log.e(this.toString(), "", e);
            }
        }
    }

    @Override
    public void zoom(boolean zoomIn) {
        if (!this.isCameraOpened() || this.chara == null || null == this.mPreviewRequestBuilder) {
            return;
        }

        float maxZoom = this.chara.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

        Log.d(this.toString(), "maxZoom = " + maxZoom);

        final Rect sensorRect = this.chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (null == sensorRect) {
            return;
        }

        float increment = 0.05f;
        if (zoomIn) {
            float incrementLimit = maxZoom - mZoomLevel;
            // Clamps the last step, e.g. at 3.98 with max 4 the step becomes 0.02.
            if (incrementLimit <=  increment) {
                increment = incrementLimit; // no need to exceed zoom limit
            }
            mZoomLevel +=  increment;
        } else {
            // Clamps the last zoom-out step so the level lands exactly on 1.
            if( mZoomLevel-increment < 1){
                increment = mZoomLevel - 1;
            }
            mZoomLevel -= increment;
        }

        float ratio = (float) (1 / mZoomLevel);
        int croppedWidth = sensorRect.width() - Math.round((float) sensorRect.width() * ratio);
        int croppedHeight = sensorRect.height() - Math.round((float) sensorRect.height() * ratio);
        int left = (croppedWidth - (croppedWidth &7)) / 2;
        int top = (croppedHeight - (croppedHeight&7)) / 2;
        int right = sensorRect.width() - left;
        int bottom = sensorRect.height() - top;
        Rect zoomRect = new Rect(left, top, right, bottom);

        Log.d(this.toString(), "ZOOM = " + zoomRect);

        this.mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
        if(null != this.mPictureRequestBuilder){
            this.mPictureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
        }

        this.updatePreview();
    }

    @Override
    public void autoFocus(float viewY, float viewX, float viewSize, CameraClient.AutoFocusCallback callback) {
        if (!this.isCameraOpened() || null == this.mCaptureSession) {
            // not possible now.
            if (null != callback) {
                callback.onAutoFocus(false, this);
            }
            return;
        }

        // The active array has its origin at (0, 0) for this mapping; only its size is used.
        Rect crop = this.chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        int y = (int) ((1f - viewY) * crop.height()); // 视图坐标映射到传感器坐标，y 方向反向
        int x = (int) (viewX * crop.width());
        int halfAreaSize = 150; //焦点区域半宽
        MeteringRectangle area = new MeteringRectangle(Math.max(x - halfAreaSize, 0), Math.max(y - halfAreaSize, 0), halfAreaSize * 2, halfAreaSize * 2, 1000);
        MeteringRectangle[] barea = new MeteringRectangle[]{area};//设置AE的矩形区域。
        if (isMeteringAreaAESupported(this.chara.chara)) {
            this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, barea);
        }

        boolean doesFocus = this.isAutoFocusActive();

        // cancel pending locks
        if (doesFocus) {
            // A repeating request with TRIGGER_CANCEL and AUTO mode is sent first so any earlier
            // focus lock is released before the new trigger.
            this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            //设置AF的矩形区域。
            if (isMeteringAreaAFSupported(this.chara.chara)) {
                this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, barea);
            }
        }

        try {
            this.mCaptureSession.setRepeatingRequest(this.mPreviewRequestBuilder.build(), this.mCameraCaptureManager.getCaptureCallback(), mBackgroundHandler);
        } catch (Exception e) {
           mTracker.sendError(e);
        }

        if (doesFocus) {
            // trigger lock
            this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            this.mCameraCaptureManager.autoFocus(this, callback, this::doAutoFocusCaptureComplete);

            try {
                this.mCaptureSession.capture(this.mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            } catch (Exception e) {
                mTracker.sendError(e);
            }
        } else if (null != callback) {
            callback.onAutoFocus(false, this);
        }
    }

    /**
     * Reports success to the caller before checking the session. Only for the current session is
     * the trigger returned to IDLE and, 1500 ms later, the mode put back to the continuous mode
     * chosen by updateAutoFocus.
     */
    public final void doAutoFocusCaptureComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result, CameraClient.AutoFocusCallback callback) {
        callback.onAutoFocus(true, Camera2.this);

        if (this.mCaptureSession != session) {
            return;
        }

        this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        this.updatePreview();

        // clear auto focus
        if (null == this.mResetFocusRunnable) {
            this.mResetFocusRunnable = () -> {
                this.updateAutoFocus(); // it will cancel the focused lock
                this.updatePreview();
            };
        }

        this.mHandler.postDelayed(mResetFocusRunnable, 1500);
    }

    @Override
    public boolean hasFrontFacingCamera() {
        try {
            String[] cameraIds = mCameraManager.getCameraIdList();
            if (cameraIds.length == 0) {
                return false;
            }

            for (String cameraId : cameraIds) {
                CameraCharacteristics props = mCameraManager.getCameraCharacteristics(cameraId);

                Integer lensFacing = props.get(CameraCharacteristics.LENS_FACING);
                if (null == lensFacing) {
                    return false;
                }

                if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.e(this.toString(), "", e);
        }

        return false;
    }

    @Override
    public boolean isAutoFocusActive() {
        if (null == this.chara) {
            return false;
        }

        int[] modes = this.chara.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (null == modes || 0 == modes.length) {
            return false;
        }

        if (1 == modes.length && CameraCharacteristics.CONTROL_AF_MODE_OFF == modes[0]) {
            return false;
        }

        return true;
    }

    @Override
    public ImageDescription getPreviewImageDescription() {
        return this.configuredPreviewImageDesc;
    }

    @Override
    public void setRecordingHint(boolean recordingHint) {
        this.streamConfiguration.recordingHint = recordingHint;
    }

    @Override
    public void addCameraPreviewReceiver(PreviewReceiver receiver) {
        if (null == receiver || this.mConfiguredPreviewReceivers.contains(receiver)) {
            return;
        }
        this.mConfiguredPreviewReceivers.add(receiver);

        List<PreviewReceiver> value = new ArrayList<>(mConfiguredPreviewReceivers);

        if (null != mBackgroundHandler) {
            mBackgroundHandler.obtainMessage(3, value).sendToTarget();
        } else {
            this.mPreviewReceivers = value;
        }

        // The preview ImageReader is only created when at least one receiver exists. Adding the
        // first receiver therefore rebuilds the configuration of an open camera so the reader's
        // surface gets included.
        if (mConfiguredPreviewReceivers.size() == 1) {
            if (null != pendingSession || null != this.mCaptureSession || this.isCameraOpened()) {
                this.doStopSession();
                this.doDeviceConfigure();
            }
        }
    }

    /**
     * Hands the same description object to three consumers: the holder's description consumer if
     * it has one, the background thread (message 1 sets previewImageDesc used on frames), and
     * every configured receiver.
     */
    public final void doPreviewConfigureCallback() {
        // 通知输出目标预览图像描述
        if (mSurfaceHolder instanceof HasImageDescriptionConsumer) {
            Consumer<ImageDescription> consumer = ((HasImageDescriptionConsumer) mSurfaceHolder).getImageDescriptorConsumer();
            if (consumer != null) {
                consumer.accept(this.configuredPreviewImageDesc);
            }
        }

        // 发送Message给handler callback
        if (null != mBackgroundHandler) {
            mBackgroundHandler.obtainMessage(1, this.configuredPreviewImageDesc).sendToTarget();
        }

        // 回调回去
        for (PreviewReceiver receiver : mConfiguredPreviewReceivers) {
            receiver.onPreviewConfigure(this.configuredPreviewImageDesc);
        }

    }

    /**
     * Sizes are [width, height] arrays read by collectCameraInfo; setters only store values, and
     * nothing changes until commit tears down the session and runs doDeviceConfigure.
     */
    public class StreamConfigurationImpl implements StreamConfiguration {
        public boolean recordingHint;
        /**
         * When null, collectCameraInfo leaves the picture description at 0x0 and no JPEG reader is
         * created.
         */
        public int[] pictureSize;
        public int[] previewSize;

        private StreamConfigurationImpl() {}

        @Override
        public void setPreviewSize(int[] previewSize) {
            this.previewSize = previewSize;
        }

        @Override
        public int[] getPictureSize() {
            return pictureSize;
        }

        @Override
        public void setPictureSize(int[] pictureSize) {
            this.pictureSize = pictureSize;
        }

        @Override
        public void setRecordingHint(boolean recordingHint) {
            this.recordingHint = recordingHint;
        }

        @Override
        public void commit() {
            // Without an open device startCaptureSession returns early; the stored sizes are used
            // when doDeviceOpened runs the configuration.
            Camera2.this.doStopSession();
            Camera2.this.doDeviceConfigure();
        }
    }

    @Override
    public void setPictureCaptureObserver(ImageCaptureObserver observer) {
        if (this.pictureCaptureObserver == observer) {
            return;
        }
        this.pictureCaptureObserver = observer;
    }

    @Override
    public CaptureParameterSet getCaptureParameterSetAdapter() {
        return this.captureParameterSet;
    }

    /**
     * Id 0 writes JPEG quality (cast to byte) into the current picture builder, which is recreated
     * at each session start, and returns true even when no builder exists. Id 1 sets the max
     * preview fps and resubmits preview. Other ids return false.
     */
    public class CaptureParameterSetImpl implements CaptureParameterSet {
        private CaptureParameterSetImpl() {}

        @Override
        public boolean setInteger(int id, int value) {
            switch (id) {
                case 0: // JPEG quality
                if(null != Camera2.this.mPictureRequestBuilder){
                    Camera2.this.mPictureRequestBuilder.set(CaptureRequest.JPEG_QUALITY,(byte)value);
                }
                return true;
                case 1: // max preview fps
                    Camera2.this.mMaxPreviewFps = value;
                    Camera2.this.updateAutoExposure();
                    Camera2.this.updatePreview();
                    return true;
            }

            return false;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsSurfaceReady = true;
        Camera2.this.startCaptureSession();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(Camera2.this.toString(), "surfaceChanged  width = " + width + "  height = " + height);
        Camera2.this.doPreviewConfigureCallback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.mIsSurfaceReady = false;
    }

    /**
     * Runs on the background thread. Each receiver gets its own reference via addRef, then the
     * reader's reference is released, so the frame is freed once every receiver releases it; with
     * no receivers it is released at once.
     */
    public final void sendImage(TimedImage<Image> image) {
        if (null != this.previewImageDesc) {
            image.configure(this.previewImageDesc);
        }

        for (PreviewReceiver receiver : mPreviewReceivers) {
            image.addRef();
            receiver.onPreviewFrame(image);
        }

        image.release();
    }

    /**
     * Drains every queued image until acquire returns null or throws, so the 2-image reader does
     * not stall; it reads mImageReader, not the reader argument.
     */
    public final void onImageAvailable(ImageReader reader) {
        for (; ; ) {
            TimedImage<Image> image;

            try {
                image = this.mImageReader.acquireNextImage();
            } catch (Exception e) {
                Log.e(this.toString(), "", e);
                image = null;
            }

            if (null == image) {
                break;
            }
            this.sendImage(image);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
            case 2:
                this.doSetImageDescription(message.what, (ImageDescription) message.obj);
                break;
            case 3:
                this.mPreviewReceivers = (List) message.obj;
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Type 1 is the preview description, 2 the picture description; other values are ignored.
     */
    public final void doSetImageDescription(int type, ImageDescription desc) {
        switch (type) {
            case 1:
                this.previewImageDesc = desc;
                break;
            case 2:
                this.pictureImageDesc = desc;
        }
    }

    /**
     * Returns the first id, in the manager's list order, whose LENS_FACING equals facing; errors
     * are logged and tracked and give null.
     */
    public final String findCameraByFacing(int facing) {
        String[] cameras; // all cameras
        try {
            cameras = mCameraManager.getCameraIdList();
            if (cameras == null || cameras.length == 0) {
                mTracker.sendMessage("CAMERA2_EMPTY_CAMERA_LIST");
                return null;
            }

            for (String cameraId : cameras) {
                CameraCharacteristics props = mCameraManager.getCameraCharacteristics(cameraId);

                if (facing == props.get(CameraCharacteristics.LENS_FACING)) {
                    return cameraId;
                }
            }
        } catch (Throwable e) {
            Log.e(this.toString(), "", e);
            this.mTracker.sendError(e);
        }

        return null;
    }

    /**
     * Called when camera is opened
     *
     * @throws Exception
     */
    public final boolean collectCameraInfo() throws Exception {
        int lensFacing = this.chara.get(CameraCharacteristics.LENS_FACING);
        int sensorOrientation = this.chara.get(CameraCharacteristics.SENSOR_ORIENTATION);

        StreamConfigurationImpl config = this.streamConfiguration;

        int[] previewSize = config.previewSize;
        int[] recordingSize = config.pictureSize;
        if (null == previewSize) {
            Log.e(this.toString(), "no preview size");
            return false;
        }

        int displayOrientation = CameraUtil.getDisplayOrientation(
                sensorOrientation,
                lensFacing,
                mDisplayRotation);

        int previewOrientation = CameraUtil.getPreviewBufferOrientation(lensFacing, displayOrientation);

        int previewWidth = previewSize[0];
        int previewHeight = previewSize[1];

        ImageDescription previewImageDesc = new ImageDescription();
        previewImageDesc.width = previewWidth;
        previewImageDesc.height = previewHeight;
        previewImageDesc.orientation = previewOrientation;
        previewImageDesc.previewSurfaceRotation = -mDisplayRotation;

        this.configuredPreviewImageDesc = previewImageDesc;

        Range<Integer>[] availableFpsRanges = this.chara.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

        ImageDescription pictureImageDesc = new ImageDescription();
        if (null != recordingSize) {
            pictureImageDesc.orientation = previewOrientation;
            pictureImageDesc.width = recordingSize[0];
            pictureImageDesc.height = recordingSize[1];
        } else {
            Log.e(this.toString(), "picture output disabled");
        }

        this.configuredPictureImageDesc = pictureImageDesc;
        // 切换到cameraThread
        if (null != mBackgroundHandler) {
            mBackgroundHandler.obtainMessage(2, pictureImageDesc).sendToTarget();
        }

        return true;
    }

    /**
     * Create preview image reader
     */
    public final void prepareImageReader() {
        if (mConfiguredPreviewReceivers.isEmpty()) {
            return;
        }

        if (null != mImageReader) {
            mImageReader.release();
            mImageReader = null;
        }

        ImageDescription description = this.configuredPreviewImageDesc;

        ImageReader reader = ImageReader.newInstance(
                description.width,
                description.height,
                ImageFormat.YUV_420_888,
                2);
        reader.setOnImageAvailableListener(this::onImageAvailable, mBackgroundHandler);
        mImageReader = new SharedImageReader(reader);
    }


    /**
     * Always releases the old reader, and makes a 1-image JPEG reader only when both picture
     * dimensions are positive, i.e. when a picture size was set.
     */
    public final void preparePicImageReader() {
        if (null != mPicImageReader) {
            mPicImageReader.release();
            mPicImageReader = null;
        }

        ImageDescription description = this.configuredPictureImageDesc;
        final int width = description.width;
        final int height = description.height;
        if (width > 0 && height > 0) {
            int format = ImageFormat.JPEG;
            ImageReader reader = ImageReader.newInstance(width,
                    height,
                    format,
                    1);
            reader.setOnImageAvailableListener(mPicAvailableListener, mBackgroundHandler);
            mPicImageReader = new SharedImageReader(reader);
        }
    }

    /**
     * Opens the camera specified by {@link com.taobao.taopai.camera.v2.Camera2#mCameraId}.
     */
    @SuppressLint("MissingPermission")
    public final void startOpeningCamera() throws Exception,SecurityException{
        if (null != this.pendingDevice) {
            return;
        }
        if (null == this.mCameraId) {
            return;
        }
        this.pendingDevice = new PendingDevice();
        this.mCameraManager.openCamera(mCameraId, this.pendingDevice, mBackgroundHandler);
    }

    /**
     * Failures go to the tracker and to the client with code 1.
     */
    public void startCaptureSession() {
        try{
            this.guardedStartCaptureSession();
        }catch (Exception e){
            this.mTracker.sendError(e);
            this.postError(e);
        }
    }

    /**
     * Returns early unless the device is open and the surface is ready. A texture gets its default
     * buffer size set to the preview size and a fresh Surface replacing the previous one. The
     * picture surface is added to the session but not to preview requests, so JPEG frames arrive
     * only from explicit picture captures.
     */
    public final void guardedStartCaptureSession() throws Exception {
        if (!isCameraOpened()) {
            return;
        }
        if (!mIsSurfaceReady || null == mSurfaceHolder) {
            return;
        }
        Surface previewSurface;
        if (this.mSurfaceHolder instanceof SurfaceTextureHolder) {
            final SurfaceTexture texture = ((SurfaceTextureHolder) this.mSurfaceHolder).getSurfaceTexture();
            if (null == texture) {
                com.taobao.tixel.logging.Log.d(toString(), "texture is null");
                return;
            }
            texture.setDefaultBufferSize(configuredPreviewImageDesc.width, configuredPreviewImageDesc.height);
            if (null != this.mTexturePreviewSurface) {
                this.mTexturePreviewSurface.release();
            }
            previewSurface = new Surface(texture);
            this.mTexturePreviewSurface = previewSurface;
        } else {
            previewSurface = this.mSurfaceHolder.getSurface();
        }

        try {
            if (null != mPicImageReader) {
                this.mPictureRequestBuilder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                this.mPictureRequestBuilder.addTarget(mPicImageReader.get().getSurface());
                this.mPictureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                this.mPictureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,CaptureRequest.CONTROL_AE_MODE_ON);
            }
        } catch (Exception e) {
            // A failure building the picture request is logged and session setup continues without
            // it.
            Log.w(this.toString(), "", e);
        }

        // The RECORD template is used for recording, PREVIEW otherwise.
        int template = streamConfiguration.recordingHint ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW;

        try {
            String cameraId = mCamera.getId();
            CameraCharacteristics props = mCameraManager.getCameraCharacteristics(cameraId);
            this.mPreviewRequestBuilder = mCamera.createCaptureRequest(template);
            this.mPreviewRequestBuilder.addTarget(previewSurface);
            if (null != mImageReader) {
                this.mPreviewRequestBuilder.addTarget(mImageReader.get().getSurface());
            }

            // Optical stabilization is turned on only when the camera reports support for it.
            if (Camera2Support.hasOpticalStabilization(props)) {
                this.mPreviewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            }

            // Marked before the request so doStopSession can cancel it while creation is in
            // flight; the branches below list preview plus whichever readers exist.
            pendingSession = new PendingSession();
            if (null != mImageReader && null != mPicImageReader) {
                mCamera.createCaptureSession(Arrays.asList(previewSurface, mImageReader.get().getSurface(), mPicImageReader.get().getSurface()), pendingSession, mBackgroundHandler);
            } else if (null != mPicImageReader) {
                mCamera.createCaptureSession(Arrays.asList(previewSurface, mPicImageReader.get().getSurface()), pendingSession, mBackgroundHandler);
            } else if (null != mImageReader) {
                mCamera.createCaptureSession(Arrays.asList(previewSurface, mImageReader.get().getSurface()), pendingSession, mBackgroundHandler);
            } else {
                mCamera.createCaptureSession(Arrays.asList(previewSurface), pendingSession, mBackgroundHandler);
            }
        } catch (Exception e) {
            Log.w(this.toString(), "", e);
            // Cleared so a later start is not blocked, then rethrown to startCaptureSession.
            this.pendingSession = null;
            throw e;
        }
    }


    /**
     * @return true if the camera instance is present
     */
    public final boolean isCameraOpened() {
        return null != mCamera;
    }

    /**
     * Updates the internal state of auto-focus to match the stored value.
     */
    public void updateAutoFocus() {
        if (this.isAutoFocusActive()) {
            int mode = Camera2Support.findFirst(
                    this.chara,
                    CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
                    !this.streamConfiguration.recordingHint ? CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE : CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                    !this.streamConfiguration.recordingHint ? CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                    CameraCharacteristics.CONTROL_AF_MODE_AUTO,
                    CameraCharacteristics.CONTROL_AF_MODE_OFF);
            this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, mode);
        } else {
            this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraCharacteristics.CONTROL_AF_MODE_OFF);
        }
    }


    /**
     * Updates the internal state of flash to match the stored value.
     */
    public void updateFlash() {
        if (!isCameraOpened() || null == mPreviewRequestBuilder) {
            return;
        }
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, mAEMode);
        mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, mFlashMode);

        if(null != this.mPictureRequestBuilder){
            this.mPictureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, mAEMode);
            this.mPictureRequestBuilder.set(CaptureRequest.FLASH_MODE, mFlashMode);
        }
    }

    /**
     * Updates the internal state of exposure to match the stored value.
     */
    public final void updateAutoExposure() {
        if (mPreviewRequestBuilder != null) {//配置自动曝光
            Range<Integer> fpsRange = getOptimalFpsRange();//获取可用帧率
            if (fpsRange != null) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);//设置帧率范围
            }
        }
    }

    /**
     * 获取可用帧率
     *
     * @return
     */
    public final Range<Integer> getOptimalFpsRange() {
        int desiredMaxFps = this.mMaxPreviewFps;
        try {
            CameraCharacteristics chars = this.mCameraManager.getCameraCharacteristics(this.mCameraId);
            Range<Integer>[] fpsRanges = chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (fpsRanges == null || fpsRanges.length == 0) {
                Log.e(this.toString(), "Failed to get FPS ranges.");
                return null;
            }
            Range<Integer> closestRange = null;
            for (Range<Integer> range : fpsRanges) {
                int curMinFps = range.getLower();
                int curMaxFps = range.getUpper();
                // Ranges reported as e.g. [15000, 30000] become [15, 30].
                if (curMaxFps > 1000) {
                    Log.w(this.toString(), "Device uses FPS range in a 1000 scale. Normalizing.");
                    curMinFps /= 1000;
                    curMaxFps /= 1000;
                }
                // skip fixed ranges and ranges above the preview limit
                if (!(curMinFps != curMaxFps && curMinFps >= 0 && curMaxFps <= desiredMaxFps))
                    continue;
                boolean isRangeInvalid = (closestRange == null);
                if (isRangeInvalid || (curMaxFps >= closestRange.getUpper() && (curMaxFps - curMinFps >= closestRange.getUpper() - closestRange.getLower()))) {
                    closestRange = Range.create(curMinFps, curMaxFps);
                }
            }
            return closestRange;
        } catch (Exception e) {
            Log.e(this.toString(), "", e);
        }
        return null;
    }

    /**
     * Updates the internal state of the camera to match the stored value.
     */
    public final void updatePreview() {
        //预览回调
        if (this.mCameraCaptureManager != null) {
            this.updatePreview(this.mCameraCaptureManager.getCaptureCallback());
        }
    }

    /**
     * Updates the internal state of the camera to match the stored value.
     *
     * @param callback CaptureCallback 回调。
     */
    public final void updatePreview(CameraCaptureSession.CaptureCallback callback) {
        if (!isCameraOpened()) {
            return;
        }

        if (null != mCaptureSession && null != mPreviewRequestBuilder) {//配置CaptureRequest
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);//辅助控制模式，自动控制
            try {
                mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), callback, mBackgroundHandler);
            } catch (CameraAccessException ex) {
                Log.e(this.toString(), "Failed to start camera preview because it couldn't access camera", ex);
            }
        }
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    public final void startBackgroundThread() {
        this.mBackgroundThread = new HandlerThread("Camera2");
        this.mBackgroundThread.start();
        this.mBackgroundHandler = new Handler(mBackgroundThread.getLooper(), this);
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    public final void stopBackgroundThread() {
        if (null == this.mBackgroundThread) {
            return;
        }

        this.mBackgroundThread.quitSafely();
        this.mBackgroundThread = null;
        this.mBackgroundHandler = null;
    }

    /**
     * True when the camera allows at least one AF metering region.
     */
    public final boolean isMeteringAreaAFSupported(CameraCharacteristics chars) {
        return chars.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1;
    }

    /**
     * True when the camera allows at least one AE metering region.
     */
    public final boolean isMeteringAreaAESupported(CameraCharacteristics chars) {
        return chars.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) >= 1;
    }

    /**
     * Delivered on mHandler with code 1.
     */
    public final void postError(Exception e) {
        mHandler.post(() -> this.callback.onError(this, 1, e));
    }

    /**
     * Framework callbacks arrive on the background thread. Close, disconnect and error clear
     * mCamera there at once so isCameraOpened turns false immediately; the rest is reposted to
     * mHandler, where the cancelled flag is checked.
     */
    public class PendingDevice extends CameraDevice.StateCallback {
        public boolean cancelled;

        private PendingDevice() {}

        public void cancel() {
            this.cancelled = true;
        }

        /**
         * A device opened after cancel is closed instead of adopted, since stop has already run.
         */
        public final void doOpened(CameraDevice device) {
            if (this.cancelled) {
                device.close();
                return;
            }
            Camera2.this.doDeviceOpened(device);
        }

        @Override
        public void onOpened(CameraDevice camera) {
            Camera2.this.mHandler.post(() -> doOpened(camera));
        }

        /**
         * After cancel the close is not reported, because stop already handled the teardown.
         */
        public final void doClosed(CameraDevice camera) {
            if (this.cancelled) {
                return;
            }
            Camera2.this.doDeviceClosed(camera);
        }

        @Override
        public void onClosed(CameraDevice camera) {
            Camera2.this.mCamera = null;
            Camera2.this.mHandler.post(() -> doClosed(camera));
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            Camera2.this.mCamera=null;

            Camera2.this.mHandler.post(() -> doDeviceDisconnected(camera));
            Camera2.this.mTracker.sendMessage("CAMERA2_DEVICE_DISCONNECT");
        }

        /**
         * Not filtered by cancelled; doDeviceError applies only the device-identity check.
         */
        public final void doError(CameraDevice camera, int error) {
            Camera2.this.doDeviceError(camera, error);
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // Sends the error code and camera id to the tracker before reposting.
            Trackers.sendMessage("CAMERA2_DEVICE", "" + error, "id=%s", camera.getId());
            Log.e(Camera2.this.toString(), "onError: " + camera.getId() + " (" + error + ")");
            Camera2.this.mCamera = null;

            Camera2.this.mHandler.post(() -> doError(camera, error));
        }
    }

    /**
     * Same reposting and cancel pattern as PendingDevice, for the session created in
     * guardedStartCaptureSession.
     */
    public class PendingSession extends CameraCaptureSession.StateCallback {
        public boolean cancelled;

        private PendingSession() {}

        public void cancel() {
            this.cancelled = true;
        }

        /**
         * A session configured after cancel is closed so it does not hold the camera's outputs.
         */
        public final void doConfigured(CameraCaptureSession session) {
            if (this.cancelled) {
                session.close();
                return;
            }
            Camera2.this.doSessionConfigured(session);
        }

        public final void doConfigureFailed(CameraCaptureSession session) {
            if (this.cancelled) {
                return;
            }
            Camera2.this.doSessionConfigureFailed(session);
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            Camera2.this.mHandler.post(() -> doConfigured(session));
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Camera2.this.mHandler.post(() -> doConfigureFailed(session));
        }

        /**
         * Not filtered by cancelled; doSessionClosed ignores sessions that are not current.
         */
        @Override
        public void onClosed(CameraCaptureSession session) {
            Camera2.this.mHandler.post(() -> Camera2.this.doSessionClosed(session));
        }
    }

    @Override
    public String toString() {
        return "Camera2";
    }

    /**
     * Runs on the background thread for the JPEG reader. With an observer, the frame is configured
     * with the picture description and mDeviceOrientation, then the observer gets
     * onImageConfigured followed by onImageCaptured; the frame is not released here.
     */
    public ImageReader.OnImageAvailableListener mPicAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // With no observer registered, the new image is acquired and dropped.
            if (null == Camera2.this.pictureCaptureObserver) {
                TimedImage<Image> dropped = Camera2.this.mPicImageReader.acquireNextImage();
                if (null != dropped) {
                    dropped.release();
                }
                return;
            }
            TimedImage<Image> frame = Camera2.this.mPicImageReader.acquireNextImage();
            if (null != frame) {
                // Without a picture description the frame is delivered unconfigured and
                // onImageConfigured is skipped.
                if (null != Camera2.this.pictureImageDesc) {
                    frame.configure(Camera2.this.pictureImageDesc, Camera2.this.mDeviceOrientation);
                    Camera2.this.pictureCaptureObserver.onImageConfigured(Camera2.this.pictureImageDesc, null);
                }

                Camera2.this.pictureCaptureObserver.onImageCaptured(frame, null);
            }
        }
    };



}
