/*
 * Runs one Android camera2 device behind the CameraImpl contract. start() launches a background
 * HandlerThread and asks CameraManager to open the camera picked by setFacing. Device and session
 * state callbacks arrive on that thread and are re-posted to the event handler, where open,
 * collectCameraInfo, the two ImageReader setups and session creation run in that order. Once a
 * session is configured, one shared preview CaptureRequest.Builder holds focus, flash, exposure,
 * fps and zoom; the setters edit it and resubmit it as the repeating request. Preview YUV frames
 * and JPEG stills are delivered on the background thread, which keeps its own copies of the image
 * descriptions and receiver list, fed by handler messages.
 */
package com.taobao.taopai.camera.v2r1;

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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.android.media.SharedImageReader;
import com.taobao.taopai.camera.Camera2Support;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.graphics.SurfaceTextureHolder;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.camera2.Camera2Info;
import com.taobao.tixel.android.view.ViewUtil;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.media.camera.CaptureParameters;
import com.taobao.tixel.api.media.camera.ImageDescriptorProvider;
import com.taobao.tixel.api.media.camera.PreviewCallback;
import com.taobao.tixel.api.media.camera.SizeSelector;
import com.taobao.tixel.api.export.ImageListener;
import com.taobao.tixel.api.function.TixelConsumer;
import com.taobao.tixel.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements Handler.Callback so that messages sent to mBackgroundHandler are handled by
 * handleMessage on the background thread. Implements SurfaceHolder.Callback so that surface
 * creation on the output target can start the session.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2 extends CameraImpl implements Handler.Callback, SurfaceHolder.Callback {

    /**
     * Also used as the background thread's name and as the toString result.
     */
    private static final String TAG = "Camera2";

    /**
     * Message codes for mBackgroundHandler: codes 1 and 2 carry an ImageDescription, and code 3
     * carries a freshly copied receiver list, so the background thread never shares a mutable
     * object with the caller.
     */
    private static final int WHAT_PREVIEW_IMAGE_DESC = 1;

    private static final int WHAT_PICTURE_IMAGE_DESC = 2;

    private static final int WHAT_PREVIEW_OBSERVERS = 3;

    /**
     * Set only by the no-argument takePicture and read only to log elapsed milliseconds when a
     * still arrives.
     */
    long mCaptureStartTime;

    /**
     * Passed to TimedImage.configure for each still; the no-argument takePicture resets it to 0.
     */
    int mDeviceOrientation;
    /**
     * Applied to the preview request by updateFlash, and to still requests unless the torch flash
     * mode is selected.
     */
    private int mAEMode = CaptureRequest.CONTROL_AE_MODE_ON;

    /**
     * getFlashlight reports true only while this holds FLASH_MODE_TORCH.
     */
    private int mFlashMode = CaptureRequest.FLASH_MODE_OFF;

    private final CameraController.StateListener callback;

    private CameraManager mCameraManager;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed or by a holder swap;
     * guardedStartCaptureSession refuses to start without it.
     */
    private boolean mIsSurfaceReady;

    /**
     * Event handler from the constructor; every device and session callback and the focus-reset
     * runnable run on it.
     */
    private Handler mHandler;

    private final Tracker mTracker;

    /**
     * 帧处理线程
     */
    private HandlerThread mBackgroundThread;
    /**
     * 帧处理线程的Handler
     */
    private Handler mBackgroundHandler;

    /**
     * The preview output; a SurfaceTextureHolder or ImageDescriptorProvider gets extra handling in
     * retrievePreviewSurface and doPreviewConfigureCallback.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * YUV reader for preview frames; prepareImageReader creates it only when at least one preview
     * receiver is configured.
     */
    private SharedImageReader mImageReader;

    /**
     * When true, closing a cancelled device and creating the capture session run on
     * AsyncTask.SERIAL_EXECUTOR rather than inline.
     */
    private boolean mAsyncCamera2;//异步进行

    /**
     * JPEG still reader; stays null when no picture size is configured, and the session then has
     * no still output.
     */
    SharedImageReader mPicImageReader;

    private CameraDevice mCamera;
    /**
     * Created anew on each session start; every preview setting is written here, and still
     * requests copy its crop region.
     */
    private CaptureRequest.Builder mPreviewRequestBuilder;

    /**
     * The {@link CameraCaptureSession} for camera preview.
     */
    private CameraCaptureSession mCaptureSession;

    /**
     * Exists only while a session is configured; supplies the repeating capture callback and
     * drives takePicture and autoFocus.
     */
    private CameraCaptureManager2 mCameraCaptureManager;

    /**
     * Written only by setFacing; startOpeningCamera does nothing while it is null.
     */
    private String mCameraId;

    /**
     * Upper bound for getOptimalFpsRange, settable through CaptureParameters id 1.
     */
    private int mMaxPreviewFps = 30;

    /**
     * Created on the first completed autofocus and reused; doStopSession removes any pending run
     * of it.
     */
    private Runnable mResetFocusRunnable;

    /**
     * Event-side descriptions returned by the getters; the background thread works from
     * previewImageDesc and pictureImageDesc, which are updated only by message.
     */
    @NonNull
    private ImageDescription configuredPreviewImageDesc = new ImageDescription();
    private ImageDescription configuredPictureImageDesc = new ImageDescription();

    /**
     * Background-thread copy read by the still listener; null until the first
     * WHAT_PICTURE_IMAGE_DESC message is handled.
     */
    ImageDescription pictureImageDesc;

    /**
     * Background-thread copy applied to each preview frame in sendImage.
     */
    private ImageDescription previewImageDesc;

    /**
     * Caller-side list that the add, remove and set methods mutate; its emptiness decides whether
     * a YUV reader is created.
     */
    private List<PreviewCallback> mConfiguredPreviewReceivers = new ArrayList<>();

    /**
     * Snapshot iterated by sendImage; it is only ever replaced by a new copy, never mutated in
     * place, so a frame loop never sees a list change under it.
     */
    private List<PreviewCallback> mPreviewReceivers = new ArrayList<>();

    /**
     * While null, still images are left in the reader and not acquired.
     */
    ImageListener pictureCaptureObserver;

    private final CaptureParameterSetImpl captureParameterSet = new CaptureParameterSetImpl();

    private final StreamConfigurationImpl streamConfiguration = new StreamConfigurationImpl();

    /**
     * Still capture image quality
     */
    private byte mStillCaptureJpegQuality;

    /**
     * Digital zoom factor where 1.0 means the full active array; stop resets it to 1.0.
     */
    private float mZoomLevel = 1.0F;

    /**
     * A null if not yet set.
     */
    private Camera2Info chara;

    /**
     * Non-null from openCamera until the device opens or stop cancels it; its presence blocks a
     * second open.
     */
    private PendingDevice pendingDevice;

    /**
     * Non-null from createCaptureSession until the session configures, fails or is cancelled.
     */
    private PendingSession pendingSession;

    /**
     * Last progress value given to setExposureCompensation, on the scale that getCompensation maps
     * to the device range; starts at 50, the middle of that scale.
     */
    private int mExposureCompensationValue = 50;

    /**
     * Display rotation in degrees after ViewUtil.toRotationDegrees; its negation becomes
     * previewSurfaceRotation.
     */
    private int mDisplayRotation;

    public Camera2(
        CameraManager cameraManager,
        CameraController.StateListener stateListener,
        Handler eventHandler,
        Tracker tracker,
        boolean asyncCamera2) {
        // The constructor only stores its collaborators; nothing is opened until start().
        this.callback = stateListener;
        this.mCameraManager = cameraManager;
        this.mHandler = eventHandler;
        this.mTracker = tracker;
        this.mAsyncCamera2 = asyncCamera2;
    }

    /**
     * One instance per open attempt. Callbacks arrive on mBackgroundHandler and are posted to
     * mHandler, so all device state changes happen on the event thread; cancel() marks the attempt
     * as abandoned by stop.
     */
    private class PendingDevice extends CameraDevice.StateCallback {
        private boolean cancelled;

        @Override
        public void onClosed(CameraDevice camera) {
            mHandler.post(() -> doClosed(camera));
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            mHandler.post(() -> doDeviceDisconnected(camera));
            // The disconnect is tracked right away, while the teardown itself waits for the posted
            // task.
            mTracker.sendMessage("CAMERA2_DEVICE_DISCONNECT");
        }

        @Override
        public void onError(@NonNull CameraDevice device, int error) {
            Trackers.sendMessage("CAMERA2_DEVICE", "" + error,"id=%s", device.getId());
            Log.e(TAG, "onError: " + device.getId() + " (" + error + ")");

            // Errors are not filtered by the cancel flag; doDeviceError compares against mCamera
            // instead.
            mHandler.post(() -> doError(device, error));
        }

        @Override
        public void onOpened(CameraDevice camera) {
            mHandler.post(() -> doOpened(camera));
        }

        public void cancel() {
            cancelled = true;
        }

        private void doClosed(CameraDevice camera) {
            // A cancelled attempt's close is dropped; an uncancelled one still goes through the
            // identity check in doDeviceClosed.
            if (this.cancelled) {
                return;
            }

            doDeviceClosed(camera);
        }

        private void doError(CameraDevice camera, int reason) {
            Camera2.this.doDeviceError(camera, reason);
        }

        private void doOpened(CameraDevice camera) {
            // A device that opens after stop has cancelled the attempt is closed immediately
            // instead of being adopted, so it does not hold the camera.
            if (this.cancelled) {
                if (mAsyncCamera2) {
                    AsyncTask.SERIAL_EXECUTOR.execute(camera::close);
                } else {
                    camera.close();
                }
                return;
            }

            doDeviceOpened(camera);
        }
    }

    /**
     * Session counterpart of PendingDevice: camera2 delivers on mBackgroundHandler, and the work
     * is posted to mHandler with a cancel flag set by doStopSession.
     */
    private class PendingSession extends CameraCaptureSession.StateCallback {
        private boolean cancelled;

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            mHandler.post(() -> doSessionClosed(session));
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            mHandler.post(() -> doConfigureFailed(session));
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            mHandler.post(() -> doConfigured(session));
        }

        public void cancel() {
            cancelled = true;
        }

        private void doConfigureFailed(CameraCaptureSession session) {
            if (this.cancelled) {
                return;
            }

            Camera2.this.doSessionConfigureFailed(session);
        }

        private void doConfigured(CameraCaptureSession session) {
            // A session that configures after cancellation is closed at once so the abandoned
            // outputs are not left streaming.
            if (this.cancelled) {
                session.close();
                return;
            }

            Camera2.this.doSessionConfigured(session);
        }
    }

    /**
     * The order matters: collectCameraInfo writes the descriptions that size both readers, and the
     * session can list the reader surfaces only after they exist. Exceptions are logged and
     * tracked but not reported through the state listener.
     */
    private void doDeviceConfigure() {
        try {
            /**
             * create required underlying objects
             */
            if (collectCameraInfo()) {//获取相机信息，进行预览尺寸和图片尺寸配置
                prepareImageReader();//创建一个ImageReader用于预览帧输出，并非用于拍照
                preparePicImageReader();//创建一个ImageReader用于拍照输出，并非用于预览帧输出
                doPreviewConfigureCallback();//回调，配置完成
                startCaptureSession();//开始预览逻辑
            }
        } catch (Exception exception) {
            Log.e(TAG, "", exception);
            mTracker.sendError(exception);
        }
    }

    private void doDeviceClosed(CameraDevice camera) {
        // stop() clears mCamera right after calling close(), so a close it started does not
        // trigger onStop; only the close of the still-current device notifies the listener.
        if (this.mCamera != camera) {
            Log.w(TAG, "device close event ignored");
        } else {
            this.pendingDevice = null;
            this.mCamera = null;
            this.callback.onStop(this);
        }
    }

    private void doDeviceDisconnected(CameraDevice camera) {
        // A disconnect of the current device runs the full stop(), which also quits the background
        // thread.
        if (this.mCamera != camera) {
            return;
        }

        stop();
    }

    private void doDeviceError(CameraDevice camera, int reason) {
        if (this.mCamera != camera) {
            Log.w(TAG, "device error event ignored");
        } else {
            // The camera2 error code is passed through as the reason; the Exception carries no
            // message.
            this.callback.onError(this, reason, new Exception());
        }
    }

    private void doDeviceOpened(CameraDevice camera) {
        // The listener hears onOpen before configuration starts, so collectCameraInfo sees mCamera
        // already set.
        this.pendingDevice = null;

        this.mCamera = camera;

        this.callback.onOpen(this);

        doDeviceConfigure();
    }

    /**
     * 配置预览尺寸和图片尺寸
     */
    private boolean collectCameraInfo() {
        if (this.chara == null) {
            return false;
        }

        /**
         * select preview and picture size
         */
        int lensFacing = this.chara.getCharacteristic(CameraCharacteristics.LENS_FACING);
        // Sizes are {width, height} arrays stored by StreamConfigurationImpl; index 0 is width and
        // index 1 is height.
        int[] previewSize = this.streamConfiguration.previewSize;
        int[] pictureSize = this.streamConfiguration.pictureSize;
        /**
         * no preview size is provided, fail
         */
        if (previewSize == null) {
            Log.e(TAG, "no preview size");

            return false;
        }
        int sensorOrientation = this.chara.getCharacteristic(CameraCharacteristics.SENSOR_ORIENTATION);
        int displayOrientation = CameraUtil.getDisplayOrientation(sensorOrientation, lensFacing, mDisplayRotation);
        int previewOrientation = CameraUtil.getPreviewBufferOrientation(lensFacing, displayOrientation);

        int previewSizeX = previewSize[0];
        int previewSizeY = previewSize[1];
        ImageDescription desc = new ImageDescription();//创建预览所需的配置，包括分辨率、旋转角度等
        desc.width = previewSizeX;
        desc.height = previewSizeY;
        desc.orientation = previewOrientation;
        desc.previewSurfaceRotation = -mDisplayRotation;
        this.configuredPreviewImageDesc = desc;//赋值
        Range<Integer>[] fpsRanges = this.chara.getCharacteristic(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        /**
         * select picture size
         */
        desc = new ImageDescription();//创建拍照所需的配置
        // Without a picture size the new description keeps its constructed size, and
        // preparePicImageReader creates no reader when width or height is not positive.
        if (pictureSize != null) {
            desc.orientation = previewOrientation;
            desc.width = pictureSize[0];
            desc.height = pictureSize[1];
        } else {
            Log.e(TAG, "picture output disabled");
        }
        this.configuredPictureImageDesc = desc;//赋值
        // The still listener runs on the background thread, so the description goes there by
        // message; with no thread running, the background copy stays as it was.
        if (null != mBackgroundHandler) {//通知handler
            mBackgroundHandler.obtainMessage(WHAT_PICTURE_IMAGE_DESC, configuredPictureImageDesc).sendToTarget();
        }

        return true;
    }

    /**
     * Sends the current preview description to up to three places: the holder's own consumer, the
     * background copy used by sendImage, and every configured preview receiver. It is called at
     * configure time, after the session is configured, on surface change and on rotation change.
     */
    private void doPreviewConfigureCallback() {
        if (this.mSurfaceHolder instanceof ImageDescriptorProvider) {
            TixelConsumer<ImageDescription> imageDescriptorReceiver = ((ImageDescriptorProvider)this.mSurfaceHolder).getImageDescriptorConsumer();
            if (imageDescriptorReceiver != null) {
                imageDescriptorReceiver.accept(configuredPreviewImageDesc);
            }
        }

        if (null != mBackgroundHandler) {
            mBackgroundHandler.obtainMessage(WHAT_PREVIEW_IMAGE_DESC, configuredPreviewImageDesc).sendToTarget();
        }

        for (PreviewCallback receiver : mConfiguredPreviewReceivers) {
            receiver.onPreviewConfigure(this.configuredPreviewImageDesc);//预览配置回调
        }
    }

    /**
     * Starts a new camera preview.
     *
     * This method does not resume a camera preview.
     */
    void startCaptureSession() {
        try {
            guardedStartCaptureSession();//创建session等，启动预览
        } catch (Exception exception) {
            this.mTracker.sendError(exception);
            this.postError(exception);
        }
    }

    private void guardedStartCaptureSession() {
        // Device open and surface created can happen in either order; doDeviceConfigure and
        // surfaceCreated both call this, and whichever comes second gets past this check.
        if (!this.isCameraOpened() || !mIsSurfaceReady || mSurfaceHolder == null) {//surface未创建成功等，不统计
            return;
        }

        Surface previewSurface = retrievePreviewSurface();//获取预览输出Surface
        // A texture-backed holder with no texture yet, or a released surface, just skips the
        // start.
        if (previewSurface == null || !previewSurface.isValid()) {
            return;
        }
        // The builder must exist before the session, because guardedSessionConfigured hands it to
        // CameraCaptureManager2.
        if (configPreviewRequestBuilder(previewSurface)) {//配置预览请求
            /**
             * create builder success
             */
            if (mAsyncCamera2) {
                createCaptureSessionAsync(previewSurface);
            } else {
                createCaptureSessionSync(previewSurface);//创建session
            }
        } else {
            Log.e(TAG, "Preview Fail");
        }
    }

    /**
     * Configure the {@link CaptureRequest.Builder} instance for capture request, including previewSurface
     *
     * @return false if cannot create capture request, true otherwise
     */
    private boolean configPreviewRequestBuilder(Surface previewSurface) {
        int templateType = CameraDevice.TEMPLATE_PREVIEW;

        if (streamConfiguration.recordingHint) {
            templateType = CameraDevice.TEMPLATE_RECORD;
        }

        try {
            String cameraId = mCamera.getId();
            // Characteristics are read again from the manager here, and used only for the OIS
            // check.
            CameraCharacteristics chara = mCameraManager.getCameraCharacteristics(cameraId);

            mPreviewRequestBuilder = mCamera.createCaptureRequest(templateType);

            /**
             * add the preview output as target
             */
            mPreviewRequestBuilder.addTarget(previewSurface);//加入预览Surface

            /**
             *  add image reader as target
             */
            if (mImageReader != null) {
                mPreviewRequestBuilder.addTarget(mImageReader.get().getSurface());//加入帧回调Surface
            }

            /* OIS */
            if (Camera2Support.hasOpticalStabilization(chara)) {
                mPreviewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            }

            return true;

        } catch (Exception exception) {
            Log.e(TAG, "", exception);
        }

        return false;
    }

    /**
     * Here, we create a CameraCaptureSession for camera preview.
     */
    private void createCaptureSessionAsync(Surface previewSurface) {
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            createCaptureSessionSync(previewSurface);
        });
    }

    private void createCaptureSessionSync(Surface previewSurface) {
        // The new PendingSession replaces any previous one before the request, so only its
        // callbacks can adopt the resulting session.
        this.pendingSession = new PendingSession();

        try {
            // The four branches list every combination of the optional YUV and JPEG reader
            // surfaces next to the always-present preview surface.
            if (null != mImageReader && null != mPicImageReader) {//加上拍照输出
                this.mCamera.createCaptureSession(Arrays.asList(previewSurface, this.mImageReader.get().getSurface(), this.mPicImageReader.get().getSurface()), this.pendingSession, mBackgroundHandler);
            } else if (null != mPicImageReader) {//只是拍照输出
                this.mCamera.createCaptureSession(Arrays.asList(previewSurface, this.mPicImageReader.get().getSurface()), this.pendingSession, mBackgroundHandler);
            } else if (null != mImageReader) {//只是图传输出
                this.mCamera.createCaptureSession(Arrays.asList(previewSurface, this.mImageReader.get().getSurface()), this.pendingSession, mBackgroundHandler);
            } else {//都没有
                this.mCamera.createCaptureSession(Arrays.asList(previewSurface), this.pendingSession, mBackgroundHandler);
            }
        } catch (CameraAccessException exception) {
            Log.e(TAG, "", exception);
            // Only CameraAccessException is caught here; the pending session is dropped and the
            // error is posted to the listener with reason 1.
            this.pendingSession = null;
            postError(exception);
        }
    }

    /**
     * Used by CameraCaptureManager2 as a request factory; returns null, not a builder, when the
     * device, the JPEG reader or the preview builder is missing.
     */
    private CaptureRequest.Builder createStillPictureCaptureRequest() throws CameraAccessException {
        if (null == this.mCamera) {
            return null;
        }

        if (null == this.mPicImageReader || null == this.mPreviewRequestBuilder) {
            return null;
        }

        ImageReader imageReader = this.mPicImageReader.get();
        if (imageReader == null) {
            return null;
        }

        Surface captureSurface = imageReader.getSurface();
        if (captureSurface == null) {
            Log.e(TAG, "no still capture output surface");
            return null;
        }

        CaptureRequest.Builder builder = this.mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        builder.addTarget(captureSurface);

        /**
         * Set the autofocus mode to FOCUS_MODE_CONTINUOUS_PICTURE. This represents a
         * continuously running AF algorithm that will attempt to focus with a minimum of
         * blur at all times.
         *
         * <p>This is the ideal mode for still image capture; for video capture use
         * AF_MODE_CONTINUOUS_VIDEO.</p>
         */
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

        // In torch mode the still keeps the torch on with plain AE ON; otherwise only the stored
        // AE mode is applied and FLASH_MODE stays at the template default.
        if (mFlashMode != CaptureRequest.FLASH_MODE_TORCH) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, mAEMode);
        } else {
            builder.set(CaptureRequest.FLASH_MODE, mFlashMode);
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }

        /**
         * only apply zoom, no auto cropping
         */
        Rect cropRegion = mPreviewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        if (cropRegion != null) {
            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }

        if (mStillCaptureJpegQuality > 0) {
            builder.set(CaptureRequest.JPEG_QUALITY, mStillCaptureJpegQuality);
        }

        return builder;
    }

    private void doSessionClosed(CameraCaptureSession session) {
        // Closes of old sessions are ignored; closing the current one runs the full doStopSession
        // cleanup.
        if (this.mCaptureSession != session) {
            return;
        }

        mTracker.sendMessage("CAMERA2_SESSION_CLOSE");
        doStopSession();
    }

    private void doSessionConfigureFailed(CameraCaptureSession session) {
        this.pendingSession = null;

        // Configuration failures are reported with reason 0, while postError uses reason 1;
        // cancelled attempts never get here.
        this.callback.onError(this, 0, new Exception());
    }

    private void doSessionConfigured(CameraCaptureSession sess) {
        try {
            guardedSessionConfigured(sess);
        } catch (Throwable exc) {
            mTracker.sendError(0, exc);
        }
    }

    /**
     * The session is adopted first, then the capture manager is bound to the builder, session and
     * both handlers. AF, flash and fps are written into the builder before updatePreview builds
     * and submits the repeating request, and the listener hears onConfigure and onPreviewStart
     * only after preview is requested.
     */
    private void guardedSessionConfigured(CameraCaptureSession sess) {
        this.pendingSession = null;
        this.mCaptureSession = sess;

        mCameraCaptureManager = new CameraCaptureManager2(
            mPreviewRequestBuilder,
            this::createStillPictureCaptureRequest,
            mCaptureSession,
            mHandler,
            mBackgroundHandler,
            mTracker);
        // On a scene change, any tap-set AE region is replaced by the full sensor and the preview
        // is resubmitted.
        mCameraCaptureManager.setOnSceneChangeCallback(this::onSceneChange);

        /* disable auto-focus if not supported */
        this.updateAutoFocus();//改变AF模式

        this.updateFlash();//更改AE和Flash模式
        this.updateAutoExposure();//更改fps范围
        this.updatePreview();//改变CONTROL_MODE,开始发请求预览
        // make callbacks
        this.callback.onConfigure(this);//配置完成
        doPreviewConfigureCallback();
        this.callback.onPreviewStart(this);//开始预览
    }

    private void onSceneChange(CaptureRequest request, CaptureResult result) {
        resetAutoExposureRegions();

        updatePreview();
    }

    void updateFlash() {
        // Only edits the builder; callers must follow with updatePreview for the change to reach
        // the device.
        if (!this.isCameraOpened() || this.mPreviewRequestBuilder == null) {
            return;
        }

        this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, mAEMode);

        this.mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, mFlashMode);
    }

    /**
     * Retrieve preview surface from the current surface holder
     *
     * @return the Surface, or null if the surface texture is not available
     */
    private Surface retrievePreviewSurface() {
        Surface previewSurface;
        if (this.mSurfaceHolder instanceof SurfaceTextureHolder) {
            SurfaceTexture texture = ((SurfaceTextureHolder) this.mSurfaceHolder).getSurfaceTexture();
            if (texture == null) {
                Logger.debug(TAG, "texture is null");
                return null;
            }
            texture.setDefaultBufferSize(configuredPreviewImageDesc.width, configuredPreviewImageDesc.height);
            previewSurface = new Surface(texture);
        }
        else {
            previewSurface = this.mSurfaceHolder.getSurface();
        }

        return previewSurface;
    }

    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread(TAG);
        mBackgroundThread.start();
        // Passing this as the callback routes the WHAT_ messages to handleMessage on the new
        // thread.
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper(), this);
    }

    private void startOpeningCamera() throws CameraAccessException {
        // No-op while an open is already pending or no camera has been chosen.
        if (pendingDevice != null) {
            return;
        }

        String cameraId = mCameraId;
        if (cameraId == null) {
            return;
        }

        /**
         * create device
         */
        pendingDevice = new PendingDevice();
        // Device callbacks are delivered on the background thread, which start() has just created.
        mCameraManager.openCamera(cameraId, pendingDevice, mBackgroundHandler);
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    private void stopBackgroundThread() {
        if (mBackgroundThread == null) {
            return;
        }

        // quitSafely lets messages already due run before the looper exits. Nulling the handler
        // makes later receiver updates write mPreviewReceivers directly.
        mBackgroundThread.quitSafely();
        mBackgroundThread = null;
        mBackgroundHandler = null;
    }

    /**
     * Tears down only session-level state and leaves the device and readers, so doDeviceConfigure
     * can follow to rebuild a session on the same device.
     */
    private void doStopSession() {
        if (this.mResetFocusRunnable != null) {
            this.mHandler.removeCallbacks(this.mResetFocusRunnable);
        }

        if (this.pendingSession != null) {
            this.pendingSession.cancel();
            this.pendingSession = null;
        }

        if (this.mCaptureSession != null) {
            this.mCaptureSession.close();
            this.mCaptureSession = null;
        }

        if (this.mCameraCaptureManager != null) {
            this.mCameraCaptureManager.release();
            this.mCameraCaptureManager = null;
        }
    }

    /**
     * Runs on the background thread, which owns these two fields.
     */
    private void doSetImageDescription(int what, ImageDescription desc) {
        switch(what) {
            case WHAT_PREVIEW_IMAGE_DESC:
                this.previewImageDesc = desc;
                break;
            case WHAT_PICTURE_IMAGE_DESC:
                this.pictureImageDesc = desc;
                break;
        }
    }

    private void updatePreview() {
        // Without a capture manager there is no configured session, so nothing is sent.
        if (this.mCameraCaptureManager != null) {
            /**
             * resume preview
             */
            updatePreview(this.mCameraCaptureManager.getCaptureCallback());
        }
    }

    /**
     * CONTROL_MODE is forced to AUTO on every submit. Each call builds a fresh request from the
     * builder's current state; failures are only logged.
     */
    private void updatePreview(CameraCaptureSession.CaptureCallback callback) {
        if (!isCameraOpened()) {
            return;
        }

        if (mCaptureSession == null || mPreviewRequestBuilder == null) {
            return;
        }

        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

        try {
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), callback, mBackgroundHandler);
        } catch (Exception e) {
            Log.e(TAG, "Failed to start camera preview because it couldn't access camera", e);
        }
    }

    /**
     * Selects the AF mode of the preview request
     */
    void updateAutoFocus() {
        if (isAutoFocusActive() && this.chara != null) {
            /**
             * AF mode candidates.
             *
             * <p>The earlier one is prioritized by default</p>
             */
            int mode = Camera2Support.findFirst(this.chara, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
                this.streamConfiguration.recordingHint ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                !this.streamConfiguration.recordingHint ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                CaptureRequest.CONTROL_AF_MODE_AUTO,
                CaptureRequest.CONTROL_AF_MODE_OFF
            );

            this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, mode);
        } else {
            this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        }
    }

    /**
     * Input the optimal range to META_DATA
     */
    private void updateAutoExposure() {
        if (mPreviewRequestBuilder == null) {
            return;
        }

        /**
         * optimal fps candidate
         */
        Range<Integer> fpsRange = getOptimalFpsRange();
        if (fpsRange != null) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }
    }

    /**
     * Get the optimal fps range that is not larger than max fps.
     */
    private Range<Integer> getOptimalFpsRange() {
        int maxFps = mMaxPreviewFps;

        try {
            CameraCharacteristics chars = this.mCameraManager.getCameraCharacteristics(this.mCameraId);

            Range<Integer>[] fpsRanges =
                chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (fpsRanges == null || fpsRanges.length == 0) {
                Log.e(TAG, "Failed to get FPS ranges.");
                return null;
            }
            Range<Integer> result = null;
            for (Range<Integer> range : fpsRanges) {
                int upper = range.getUpper();
                int lower = range.getLower();

                // Some device will return the range in fps scale that is multiplied by 1000, which
                // needs to be normalized here.
                if (upper > 1000) {
                    Log.w(TAG, "Device uses FPS range in a 1000 scale. Normalizing.");
                    upper = upper / 1000;
                    lower = lower / 1000;
                }

                boolean invalidRange = lower == upper || lower < 0 || upper > maxFps;
                if (invalidRange) {
                    continue;
                }

                // keep the current one if the candidate has a lower upper bound or a narrower range
                if (result != null && (upper < result.getUpper() || upper - lower < result.getUpper() - result.getLower())) {
                    continue;
                }

                result = Range.create(lower, upper);
            }
            return result;
        } catch (Exception exception) {
            Log.e(TAG, "", exception);
            return null;
        }
    }

    @Override
    public boolean isAutoFocusActive() {
        Camera2Info chara = this.chara;
        if (chara == null) {
            return false;
        } else {
            int[] afAvailableModes = chara.getCharacteristic(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            // Active means the AF mode list is non-empty and is not just one entry of 0, which is
            // CONTROL_AF_MODE_OFF.
            return afAvailableModes != null && afAvailableModes.length != 0 && (afAvailableModes.length != 1 || afAvailableModes[0] != 0);
        }
    }

    private void postError(Exception exception) {
        // Posted so that the listener is called on the event handler even when the error arises
        // elsewhere; the reason is always 1.
        mHandler.post(() -> callback.onError(this, 1, exception));
    }

    /**
     * The listener is told success before the session check. For the current session the AF
     * trigger goes back to 0, which is IDLE, so the repeating request does not keep restarting the
     * scan. After 1500 ms, updateAutoFocus restores the continuous mode and the preview is
     * resubmitted.
     */
    private void doAutoFocusCaptureComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result, CameraController.AutoFocusListener listener) {
        listener.onAutoFocus(true, this);

        if (this.mCaptureSession != session) {
            return;
        }

        this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0);

        updatePreview();

        if (this.mResetFocusRunnable == null) {
            this.mResetFocusRunnable = () -> {
                updateAutoFocus();
                updatePreview();
            };
        }

        mHandler.postDelayed(this.mResetFocusRunnable, 1500);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case WHAT_PREVIEW_IMAGE_DESC:
            case WHAT_PICTURE_IMAGE_DESC:
                doSetImageDescription(msg.what, (ImageDescription) msg.obj);
                break;
            case WHAT_PREVIEW_OBSERVERS:
                this.mPreviewReceivers = (List<PreviewCallback>) msg.obj;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Resets AE metering to one region covering the whole active array with DONT_CARE weight, so
     * for a 4000x3000 array at origin (0,0) the region is 4000x3000 at (0,0). The method does
     * nothing without a builder, chara or AE region support.
     */
    void resetAutoExposureRegions() {
        if (this.mPreviewRequestBuilder == null) {
            return;
        }

        Camera2Info chara = this.chara;
        if (chara == null) {
            return;
        }

        if (!isMeteringAreaAESupported(this.chara.characteristics)) {
            return;
        }
        Rect sensorArraySize = this.chara.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        MeteringRectangle defaultRegion = new MeteringRectangle(sensorArraySize.left, sensorArraySize.top, sensorArraySize.width(), sensorArraySize.height(), MeteringRectangle.METERING_WEIGHT_DONT_CARE);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{defaultRegion});
    }

    /**
     * Checks whether the region metering is supported 测光
     */
    private boolean isMeteringAreaAESupported(CameraCharacteristics chara) {
        // Supported means the device allows at least one AE metering region.
        return chara.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) >= 1;
    }

    /**
     * Checks whether the focus metering is supported 对焦测光
     */
    private boolean isMeteringAreaAFSupported(CameraCharacteristics chara) {
        return chara.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1;
    }

    /**
     * Creates the {@link ImageReader} for preview frames, releasing the previous one
     */
    private void prepareImageReader() {
        if (mConfiguredPreviewReceivers.isEmpty()) {
            return;
        }

        if (this.mImageReader != null) {
            this.mImageReader.release();
            this.mImageReader = null;
        }

        ImageReader imageReader = ImageReader.newInstance(
            this.configuredPreviewImageDesc.width,
            this.configuredPreviewImageDesc.height,
            ImageFormat.YUV_420_888, 2
        );
        imageReader.setOnImageAvailableListener( imageReader1 -> {
            onImageAvailable( imageReader1 );
        }, mBackgroundHandler);

        this.mImageReader = new SharedImageReader(imageReader);
    }

    /**
     * Runs on the background thread. The still is acquired only when an observer is set; the
     * observer hears onImageConfigured with the description before onImageCaptured with the image.
     */
    private ImageReader.OnImageAvailableListener mPicAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Log.i(TAG, "onImageAvailable " + (SystemClock.elapsedRealtime() - mCaptureStartTime));

            if (pictureCaptureObserver != null) {//没有拍照时，none

                TimedImage<Image> currentImage = mPicImageReader.acquireNextImage();
                if (currentImage != null) {
                    if (pictureImageDesc != null) {//赋的是configuredPictureImageDesc
                        currentImage.configure(pictureImageDesc, mDeviceOrientation);
                        pictureCaptureObserver.onImageConfigured(pictureImageDesc, null);
                    }

                    pictureCaptureObserver.onImageCaptured(currentImage, null);
                }
            }
        }
    };

    /**
     * Creates the {@link ImageReader} for still capture, releasing the previous one
     */
    private void preparePicImageReader() {
        if (this.mPicImageReader != null) {
            this.mPicImageReader.release();
            this.mPicImageReader = null;
        }

        int width = configuredPictureImageDesc.width;
        int height = configuredPictureImageDesc.height;
        if (width <= 0 || height <= 0) {
            return;
        }

        ImageReader imageReader = ImageReader.newInstance(
            width,
            height,
            ImageFormat.JPEG, 1
        );
        imageReader.setOnImageAvailableListener(mPicAvailableListener, mBackgroundHandler);

        this.mPicImageReader = new SharedImageReader(imageReader);
    }

    /**
     * Drains every queued frame in one callback. The loop ends when acquireNextImage returns null
     * or throws.
     */
    private void onImageAvailable(ImageReader imageReader) {
        TimedImage<Image> image = null;
        while (true) {
            try {
                image = this.mImageReader.acquireNextImage();
            } catch (Exception exception) {
                Log.e(TAG, "", exception);

                /**
                 * stop draining after a failed #acquireNextImage
                 */
                image = null;
            }

            if (image == null) {
                return;
            }

            sendImage(image);
        }
    }

    private void sendImage(@PassRef TimedImage<Image> image) {
        ImageDescription desc = this.previewImageDesc;
        if (desc != null) {
            image.configure(desc);
        }

        for (PreviewCallback receiver : mPreviewReceivers) {
            image.addRef();
            receiver.onPreviewFrame(image);
        }

        image.release();
    }

    @Override
    public int getFacing() {
        // Without chara, back-facing is reported.
        return this.chara == null ? CameraCharacteristics.LENS_FACING_BACK : this.chara.getInteger(3);
    }

    /**
     * No-op when the current chara already has this facing. Otherwise it switches mCameraId and
     * chara to the first camera with that facing, and restarts through stop and start only if a
     * device is open; a closed camera picks up the new id at the next start.
     */
    @Override
    public void setFacing(int lensFacing) {
        if (this.chara != null && this.chara.getInteger(3) == lensFacing) {
            return;
        }

        String cameraId = findCameraByFacing(lensFacing);
        if (cameraId == null) {
            return;
        }

        CameraCharacteristics chara;
        try {
            chara = mCameraManager.getCameraCharacteristics(cameraId);
        } catch (Exception exception) {
            mTracker.sendError(exception);

            return;
        }

        if (chara == null) {
            return;
        }

        // update current chara
        mCameraId = cameraId;

        initCameraCharacter(cameraId, chara);

        if (isCameraOpened()) {
            this.stop();

            try {
                this.start();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
    }

    /**
     * On failure the exception is printed and chara keeps its previous value.
     */
    private void initCameraCharacter(String cameraId, CameraCharacteristics chara) {
        try {
            this.chara = new Camera2Info(cameraId, chara);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first id in the manager's list order whose LENS_FACING matches, or null on an
     * empty list or any error.
     */
    private String findCameraByFacing(int facing) {
        try {
            String[] list = this.mCameraManager.getCameraIdList();
            if (list == null || list.length == 0) {
                mTracker.sendMessage("CAMERA2_EMPTY_CAMERA_LIST");
                return null;
            }
            for (String cameraId : list) {
                CameraCharacteristics chara = mCameraManager.getCameraCharacteristics(cameraId);//查support信息
                int hit = chara.get(CameraCharacteristics.LENS_FACING).intValue();
                if (hit != facing) {
                    continue;
                }
                return cameraId;
            }
        } catch (Throwable exception) {
            Log.e(TAG, "", exception);

            mTracker.sendError(exception);
        }

        return null;
    }

    /**
     * Returns the live objects, so changes made through them affect this camera directly.
     */
    @Override
    public CaptureParameters getCaptureParameterSetAdapter() {
        return this.captureParameterSet;
    }

    @Override
    @Nullable
    public StreamConfiguration getActiveStreamConfiguration() {
        return this.streamConfiguration;
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return this.chara;
    }

    @Override
    public void setRecordingHint(boolean recordingHint) {
        // Only stored; it takes effect at the next request-builder setup and the next
        // updateAutoFocus.
        this.streamConfiguration.recordingHint = recordingHint;
    }

    @Override
    public void start() {
        try {
            // The thread must exist first, because openCamera delivers its callbacks to
            // mBackgroundHandler.
            startBackgroundThread();
            startOpeningCamera();
        } catch (Exception exception) {
            Log.e(TAG, "", exception);
            postError(exception);
        }

        TLog.logi(TAG, "Camera start");
    }

    /**
     * The session goes before the device so the capture manager is released while the device is
     * still open, and the background thread is quit last because the readers deliver on it. Zoom
     * returns to 1.0, so the next session starts uncropped.
     */
    @Override
    public void stop() {
        doStopSession();

        if (this.pendingDevice != null) {
            this.pendingDevice.cancel();
            this.pendingDevice = null;
        }

        CameraDevice camera = this.mCamera;
        if (camera != null) {
            camera.close();
            this.mCamera = null;
        }

        if (this.mImageReader != null) {
            this.mImageReader.release();
            this.mImageReader = null;
        }

        if (this.mPicImageReader != null) {
            this.mPicImageReader.release();
            this.mPicImageReader = null;
        }
        this.mZoomLevel = 1.0F;

        stopBackgroundThread();

        TLog.logi(TAG, "Camera stop");
    }

    /**
     * Resumes the repeating request with the builder's current settings after stopPreview; does
     * nothing without a configured session.
     */
    @Override
    public void startPreview() {
        if (mCaptureSession != null && mCameraCaptureManager != null) {
            try {
                mCaptureSession.setRepeatingRequest(
                    mPreviewRequestBuilder.build(),
                    mCameraCaptureManager.getCaptureCallback(),
                    mBackgroundHandler
                );
            } catch (Exception exception) {
                Log.w(TAG, "", exception);

                mTracker.sendError(exception);
            }
        }
    }

    @Override
    public void stopPreview() {
        if (mCaptureSession != null) {
            try {
                mCaptureSession.stopRepeating();
            } catch (Exception exception) {
                Log.w( TAG , "", exception );
                mTracker.sendError(exception);
            }
        }
    }

    /**
     * The ready flag belongs to the old holder, so it is cleared; surfaceCreated on the new holder
     * sets it again. No session is started here.
     */
    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        if (this.mSurfaceHolder != null) {
            this.mSurfaceHolder.removeCallback(this);
            this.mIsSurfaceReady = false;
        }
        this.mSurfaceHolder = holder;
        this.mSurfaceHolder.addCallback(this);
    }

    /**
     * Null and duplicate receivers are ignored. The first receiver forces a session rebuild while
     * the camera is open or a session exists or is pending, since the YUV reader is only created
     * when receivers exist.
     */
    @Override
    public void addCameraPreviewReceiver(PreviewCallback receiver) {
        if (receiver == null || this.mConfiguredPreviewReceivers.contains(receiver)) {
            return;
        }

        this.mConfiguredPreviewReceivers.add(receiver);

        List<PreviewCallback> previewReceivers = new ArrayList<>(this.mConfiguredPreviewReceivers);

        //这个handler是mBackgroundHandler
        if (this.mBackgroundHandler != null) {
            // The background thread gets its own copy, so later edits to the configured list do
            // not reach a frame loop in progress.
            this.mBackgroundHandler.obtainMessage(Camera2.WHAT_PREVIEW_OBSERVERS, previewReceivers).sendToTarget();
        } else {
            this.mPreviewReceivers = previewReceivers;
        }

        /**
         * if configuration is locked, call stop and start to re-configure the camera.
         */
        if (this.mConfiguredPreviewReceivers.size() == 1 && (this.pendingSession != null || this.mCaptureSession != null || this.isCameraOpened())) {
            this.doStopSession();
            this.doDeviceConfigure();
        }
    }

    /**
     * Removing a receiver does not rebuild the session; the YUV reader keeps running even when the
     * list becomes empty.
     */
    @Override
    public void removeCameraPreviewReceiver(PreviewCallback receiver) {
        if (this.mConfiguredPreviewReceivers.remove(receiver)) {
            List<PreviewCallback> previewReceivers = new ArrayList<>(this.mConfiguredPreviewReceivers);

            if (this.mBackgroundHandler != null) {
                this.mBackgroundHandler.obtainMessage(Camera2.WHAT_PREVIEW_OBSERVERS, previewReceivers).sendToTarget();
            } else {
                this.mPreviewReceivers = previewReceivers;
            }
        }
    }

    /**
     * Replaces all receivers with this single observer and is a no-op if it is already the only
     * one. A rebuild happens only when the list was empty and a session exists or is pending.
     */
    @Override
    public void setPreviewCaptureObserver(PreviewCallback observer) {
        if (observer == null) {
            return;
        }

        if (this.mConfiguredPreviewReceivers.size() == 1 && this.mConfiguredPreviewReceivers.contains(observer)) {
            return;
        }

        boolean isEmpty = this.mConfiguredPreviewReceivers.isEmpty();

        /**
         * note that currently we only support single observer
         */
        this.mConfiguredPreviewReceivers.clear();
        this.mConfiguredPreviewReceivers.add(observer);

        List<PreviewCallback> previewReceivers = new ArrayList<PreviewCallback>(this.mConfiguredPreviewReceivers);

        if (this.mBackgroundHandler != null) {
            this.mBackgroundHandler.obtainMessage(Camera2.WHAT_PREVIEW_OBSERVERS, previewReceivers).sendToTarget();
        } else {
            this.mPreviewReceivers = previewReceivers;
        }

        /**
         * if configuration is locked, call stop and start to re-configure the camera.
         */
        if (isEmpty && (this.pendingSession != null || this.mCaptureSession != null)) {
            this.doStopSession();
            this.doDeviceConfigure();
        }
    }

    @Override
    public ImageDescription getPreviewImageDescription() {
        // Returns the event-side description, which can be newer than the background copy.
        return configuredPreviewImageDesc;
    }

    @Override
    public void setPictureCaptureObserver(ImageListener observer) {
        // Set on the caller's thread and read by the still listener on the background thread.
        if (this.pictureCaptureObserver == observer) {
            return;
        }

        this.pictureCaptureObserver = observer;
    }

    @Override
    public void setPictureStrategy(SizeSelector strategy) {
    }

    @Override
    public ImageDescription getPictureImageDescription() {
        return configuredPictureImageDesc;
    }

    @Override
    public void takePicture(int deviceOrientation) {
        // The orientation is stored before the request so the still listener can apply it; this
        // variant leaves mCaptureStartTime unchanged.
        mDeviceOrientation = deviceOrientation;

        // Without a configured session only the log line runs.
        if (this.mCameraCaptureManager != null) {
            this.mCameraCaptureManager.takePicture();
        }

        TLog.logi(TAG, "Camera takePicture");
    }

    @Override
    public void takePicture() {
        this.mCaptureStartTime = SystemClock.elapsedRealtime();
        mDeviceOrientation = 0;

        if (this.mCameraCaptureManager != null) {
            this.mCameraCaptureManager.takePicture();
        }

        TLog.logi(TAG, "Camera takePicture");
    }

    /**
     * Maps a normalized tap into landscape sensor coordinates: sensor x comes from focusingY and
     * sensor y from 1 - focusingX. On a 4000x3000 array the half-sizes are 300 and 225, so a tap
     * at (0.5, 0.5) gives a 600x450 region at (1700, 1275), centred on (2000, 1500). The listener
     * hears false at once when no session, chara or AF support is available.
     */
    @Override
    public void autoFocus(float focusingX, float focusingY, float focusingPointSize, CameraController.AutoFocusListener listener) {
        if (!this.isCameraOpened() || this.mCaptureSession == null || this.mCameraCaptureManager == null) {
            if (listener != null) {
                listener.onAutoFocus(false, this);
            }
            return;
        }

        Camera2Info chara = this.chara;

        if (chara == null) {
            if (listener != null) {
                listener.onAutoFocus(false, this);
            }
            return;
        }

        // AF ROI

        // to landscape (sensor) coordinate system
        Rect cropSize = chara.getCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int cropWidth = cropSize.width();
        int cropHeight = cropSize.height();

        // focus margin is 150/2000 of the sensor size in each direction
        int displayDensity = 2000;

        // sensor coordinate system
        int focusingSizeX = cropWidth * 150 / displayDensity;
        int focusingSizeY = cropHeight * 150 / displayDensity;
        // Only the lower bound is clamped, at 0.
        int pointX = Math.max((int)(focusingY * cropWidth) - focusingSizeX, 0);
        int pointY = Math.max((int)((1 - focusingX) * cropHeight) - focusingSizeY, 0);

        MeteringRectangle[] rectangles = new MeteringRectangle[1];
        rectangles[0] = new MeteringRectangle(
            pointX, pointY,
            focusingSizeX * 2,
            focusingSizeY * 2, MeteringRectangle.METERING_WEIGHT_MAX);

        // The same rectangle is used for AE metering whenever the device supports at least one AE
        // region.
        if (this.isMeteringAreaAESupported(chara.characteristics)) {
            this.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, rectangles);
        }

        boolean autoFocusActive = isAutoFocusActive();
        if (autoFocusActive) {
            // IDLE is set first and submitted in the repeating request, so the new mode and
            // regions are in place before the START trigger is sent.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);

            if (isMeteringAreaAFSupported(chara.characteristics)) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, rectangles);
            }
        }

        try {
            /**
             * preview request
             */
            mCaptureSession.setRepeatingRequest(this.mPreviewRequestBuilder.build(), this.mCameraCaptureManager.getCaptureCallback(), this.mBackgroundHandler);
        } catch (Exception exception) {
            this.mTracker.sendError(exception);
        }

        if (autoFocusActive) {
            /**
             * Now add a new AF trigger with ROI
             */
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);

            // Registers the completion with the capture manager before the trigger capture is
            // sent, so the result cannot arrive first.
            this.mCameraCaptureManager.autoFocus(this, listener, this::doAutoFocusCaptureComplete);

            try {
                /**
                 * Call capture to start auto focus
                 */
                mCaptureSession.capture(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            } catch (Exception exception) {
                mTracker.sendError(exception);
            }
        } else {
            if (listener != null) {
                listener.onAutoFocus(false, this);
            }
        }
    }

    @Override
    public boolean getFlashlight() {
        return this.mFlashMode == CaptureRequest.FLASH_MODE_TORCH;
    }

    /**
     * Takes camera2 AE and FLASH mode constants as they are; the change reaches a running preview
     * at once.
     */
    @Override
    public void setFlashlight(int aeMode, int flashlightMode) {
        mAEMode = aeMode;
        mFlashMode = flashlightMode;

        this.updateFlash();
        this.updatePreview();
    }

    /**
     * Torch on or off, with AE always ON.
     */
    @Override
    public void setFlashlight(boolean enabled) {
        mAEMode = CaptureRequest.CONTROL_AE_MODE_ON;
        mFlashMode = enabled ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF;

        this.updateFlash();
        this.updatePreview();
    }

    @Override
    public float getZoomLevel() {
        return this.mZoomLevel;
    }

    @Override
    public int getExposureCompensation() {
        return mExposureCompensationValue;
    }

    @Override
    public void setExposureCompensation(int progress) {
        // Ignored without a session; the progress value is then not stored either.
        if (!isCameraOpened() || mCaptureSession == null) {
            return;
        }
        this.mExposureCompensationValue = progress;

        int compensation = getCompensation(progress);
        CaptureRequest.Builder requestBuilder = mPreviewRequestBuilder;
        requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation);
        this.updatePreview();
    }

    /**
     * Maps progress onto the device's compensation range. For a range of [-12, 12], rangeMax is 24
     * and the step is 100 / 24 = 4, so progress 50 gives 50 / 4 - 12 = 0. Progress 100 gives 13,
     * which is clamped to 12, and progress 0 gives -12. A zero-width range returns 0.
     */
    private int getCompensation(int progress) {
        int compensation = 0;
        try {
            CameraCharacteristics chars = mCameraManager.getCameraCharacteristics(mCameraId);
            Range<Integer> range = chars.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            int min = range.getLower();
            int max = range.getUpper();
            int rangeMax = -min + max;
            if (rangeMax == 0) {
                return 0;
            }

            int value = 100 / rangeMax;
            compensation = progress / value - max;
            if (compensation > max) {
                compensation = max;
            } else if (compensation < min) {
                compensation = min;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return compensation;
    }

    @Override
    public void setAntibandingMode(int mode) {
        // Ignored without a session.
        if (!isCameraOpened() || mCaptureSession == null) {
            return;
        }

        CaptureRequest.Builder requestBuilder = mPreviewRequestBuilder;
        requestBuilder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, mode);
        this.updatePreview();
    }

    @Override
    public int getAntibandingMode() {
        // Returns -1 without a session.
        if (!isCameraOpened() || mCaptureSession == null) {
            return -1;
        }
        return mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE);
    }

    /**
     * Returns the device's antibanding modes, or an empty array when characteristics are
     * unavailable.
     */
    @Override
    public int[] getSupportAntibandingModes() {
        try {
            CameraCharacteristics chars = mCameraManager.getCameraCharacteristics(mCameraId);
            if (chars != null) {
                return chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_ANTIBANDING_MODES);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return new int[0];
    }

    /**
     * Steps zoom by 0.05 within [1, maxZoom]. From 3.98 with a max of 4, zooming in gives 4.0.
     * From 1.03, zooming out lands on exactly 1.0.
     */
    @Override
    public void zoom(boolean zoomIn) {
        if (!isCameraOpened()) {
            return;
        }

        Camera2Info chara = this.chara;
        if (chara == null) {
            return;
        }

        CaptureRequest.Builder requestBuilder = mPreviewRequestBuilder;
        if (requestBuilder == null) {
            return;
        }

        float maxZoom = chara.getCharacteristic(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        Log.d(TAG, "maxZoom = " + maxZoom);

        Rect sensorArraySize = chara.getCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensorArraySize == null) {
            return;
        }

        //每次缩放步长0.05
        final float step = 0.05F;

        final float zoomLevel;
        if (zoomIn) {
            float dis = maxZoom - this.mZoomLevel;
            float delta = (dis <= step) ? dis : step;
            zoomLevel = this.mZoomLevel + delta;
        } else {
            float dis = this.mZoomLevel - step;
            float delta = (dis < 1) ? this.mZoomLevel - 1 : step;
            zoomLevel = this.mZoomLevel - delta;
        }

        this.mZoomLevel = zoomLevel;

        //zoomTime 是缩放的倍数，需要在0-max-zoom.
        //计算公式是scaledSensorTime = sensorActiveTime * 1/zoomTime;
        int croppedWidth = sensorArraySize.width() - Math.round(sensorArraySize.width() * (1.0F / this.mZoomLevel));
        int croppedHeight = sensorArraySize.height() - Math.round(sensorArraySize.height() * (1.0F / this.mZoomLevel));

        //这里除以2，使剪切图片居中
        int cropRegionLeft = (croppedWidth - (croppedWidth & 7)) / 2;
        int cropRegionTop = (croppedHeight - (croppedHeight & 7)) / 2;
        int cropRegionRight = sensorArraySize.width() - cropRegionLeft;
        int cropRegionBottom = sensorArraySize.height() - cropRegionTop;
        Rect cropZoomRect = new Rect(cropRegionLeft, cropRegionTop, cropRegionRight, cropRegionBottom);
        Log.d(TAG, "ZOOM = " + cropZoomRect);
        mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropZoomRect);//使用SCALER_CROP_REGION实现缩放
        this.updatePreview();
    }

    /**
     * Clamps the requested factor to [1, maxZoom], so 0.5 becomes 1.0, the full array, and 10 with
     * a max of 8 becomes 8; it then builds the same centred crop as the stepwise zoom.
     */
    @Override
    public void zoom(float zoomLevel) {
        if (!isCameraOpened()) {
            return;
        }

        Camera2Info chara = this.chara;
        if (chara == null || mPreviewRequestBuilder == null) {
            return;
        }

        float maxZoom = chara.getCharacteristic(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        Log.d(TAG, "maxZoom = " + maxZoom);

        Rect sensorArraySize = chara.getCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensorArraySize == null) {
            return;
        }

        this.mZoomLevel = (zoomLevel > maxZoom) ? maxZoom : ((zoomLevel < 1.0F) ? 1.0F : zoomLevel);

        //zoomTime 是缩放的倍数，需要在0-max-zoom.
        //计算公式是scaledSensorTime = sensorActiveTime * 1/zoomTime;
        int croppedWidth = sensorArraySize.width() - Math.round(sensorArraySize.width() * (1.0F / this.mZoomLevel));
        int croppedHeight = sensorArraySize.height() - Math.round(sensorArraySize.height() * (1.0F / this.mZoomLevel));

        //这里除以2，使剪切图片居中
        int cropRegionLeft = (croppedWidth - (croppedWidth & 7)) / 2;
        int cropRegionTop = (croppedHeight - (croppedHeight & 7)) / 2;
        int cropRegionRight = sensorArraySize.width() - cropRegionLeft;
        int cropRegionBottom = sensorArraySize.height() - cropRegionTop;
        Rect cropZoomRect = new Rect(cropRegionLeft, cropRegionTop, cropRegionRight, cropRegionBottom);
        Log.d(TAG, "ZOOM = " + cropZoomRect);
        mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropZoomRect);//使用SCALER_CROP_REGION实现缩放
        this.updatePreview();
    }

    // Utility Methods

    private boolean isCameraOpened() {
        // True from doDeviceOpened until stop or the close of the current device clears mCamera.
        return this.mCamera != null;
    }

    /**
     * Check if facing the front camera is able.
     */
    @Override
    public boolean hasFrontFacingCamera() {
        try {
            String[] cameraIdList = mCameraManager.getCameraIdList();
            if (cameraIdList.length == 0) {
                return false;
            }
            for (String cameraID : cameraIdList) {
                CameraCharacteristics chara = mCameraManager.getCameraCharacteristics(cameraID);
                Integer facing = chara.get(CameraCharacteristics.LENS_FACING);
                if (facing == null)
                    return false;
                if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Throwable exception) {
            Log.e(TAG, "", exception);
        }
        return false;
    }

    /**
     * Converts the rotation to degrees and, when chara is known, rebuilds the preview description
     * with the same size but new orientation values. The new description is pushed to receivers
     * only while a session exists.
     */
    @Override
    public void setDisplayRotation(int displayRotation) {
        displayRotation = ViewUtil.toRotationDegrees(displayRotation);

        if (this.mDisplayRotation == displayRotation) {
            return;
        }

        this.mDisplayRotation = displayRotation;

        Camera2Info chara = this.chara;
        if (chara != null) {
            int lensFacing = chara.getCharacteristic(CameraCharacteristics.LENS_FACING);
            int sensorOrientation = chara.getCharacteristic(CameraCharacteristics.SENSOR_ORIENTATION);
            int displayOrientation = CameraUtil.getDisplayOrientation(sensorOrientation, lensFacing, mDisplayRotation);
            ImageDescription desc = new ImageDescription();
            desc.width = configuredPreviewImageDesc.width;
            desc.height = configuredPreviewImageDesc.height;
            desc.orientation = CameraUtil.getPreviewBufferOrientation(lensFacing, displayOrientation);
            desc.previewSurfaceRotation = -mDisplayRotation;
            this.configuredPreviewImageDesc = desc;
        }

        /**
         * notify the new preview configuration
         */
        if (this.mCaptureSession != null) {
            this.doPreviewConfigureCallback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged  width = " + width + "  height = " + height);

        // Only repeats the preview description; the session is not rebuilt for a size change.
        doPreviewConfigureCallback();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any existing session is torn down first, so a recreated surface always gets a new
        // session on the open device.
        mIsSurfaceReady = true;

        doStopSession();
        startCaptureSession();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; a running session is left as it is.
        mIsSurfaceReady = false;
    }

    /**
     * Parameter id 0 is JPEG quality, read at the next still request, and id 1 is the max preview
     * fps, which is applied to the running preview at once. Other ids read as 0 and are refused on
     * write.
     */
    private class CaptureParameterSetImpl implements CaptureParameters {
        public int getInteger(int knownId) {
            switch (knownId) {
                case 0:
                    return mStillCaptureJpegQuality;
                case 1:
                    return mMaxPreviewFps;
                default:
                    return 0;
            }
        }

        @Override
        public boolean setInteger(int knownId, int value) {
            switch (knownId) {
                case 1:
                    mMaxPreviewFps = value;
                    updateAutoExposure();
                    updatePreview();
                    return true;
                case 0:
                    mStillCaptureJpegQuality = (byte)value;
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Sizes are kept by reference as {width, height} arrays, and the format setters have no
     * effect. commit() rebuilds the session with the new sizes on the open device, going through
     * collectCameraInfo again.
     */
    private class StreamConfigurationImpl implements StreamConfiguration {
        int[] pictureSize;

        int[] previewSize;

        boolean recordingHint;

        public void setPreviewFormat(int fmt) {}

        @Override
        public void setPreviewSize(int[] size) {
            previewSize = size;
        }

        public void setPictureFormat(int fmt) {}

        @Override
        public void setPictureSize(int[] size) {
            pictureSize = size;
        }

        @Override
        public void setRecordingHint(boolean enabled) {
            recordingHint = enabled;
        }

        @Override
        public int[] getPictureSize() {
            return pictureSize;
        }

        @Override
        public void commit() {
            doStopSession();
            doDeviceConfigure();
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
