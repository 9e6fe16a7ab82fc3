/*
 * Drives one camera through the legacy camera path and exposes it through the controller,
 * capture-parameter and stream-configuration interfaces. start() sets the started flag and opens
 * the device asynchronously through a DeviceLoader. On open, the characteristics are read, a
 * request builder is created and configured, and a capture session is requested once the surface
 * holder has reported a surface. A configured session gets a repeating request; its first
 * activation marks preview as started and tells the listener. Later setters edit the shared
 * request builder and resend it. Each loader carries a cancelled flag, so callbacks from an
 * abandoned open or session close their object instead of adopting it.
 */
package com.taobao.taopai.camera.v1;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.core.math.MathUtils;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.util.ArrayUtil;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.view.ViewUtil;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.media.camera.CaptureParameters;
import com.taobao.tixel.api.media.camera.PreviewCallback;
import com.taobao.tixel.api.export.ImageListener;
import com.taobao.tixel.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the holder's surface callback, so session creation waits for a live surface
 * as well as an open device.
 */
public class Camera1 extends CameraImpl implements SurfaceHolder.Callback {
    private static final String TAG = Camera1.class.getSimpleName();
    private final CaptureParameterSetImpl captureParameterSet = new CaptureParameterSetImpl();
    private CameraCharacteristics1 chara;
    private final CameraController.StateListener callback;
    private CameraDevice1 device;
    private DeviceLoader deviceLoader;
    /**
     * Stored after ViewUtil.toDisplayRotation and read by doConfigureRequest and
     * calculateFocusArea, so a change only applies on the next configuration or focus request.
     */
    private int displayRotation;
    /**
     * True from surfaceCreated until surfaceDestroyed or a holder swap; doStartSession refuses to
     * run without it.
     */
    private boolean hasPreviewSurface;
    private SurfaceHolder mHolder;
    private ImageListener pictureCaptureObserver;
    /**
     * Set on a session's first onActive and cleared by doStopSession; zoom, exposure and
     * antibanding changes are dropped while it is false.
     */
    private boolean previewStarted;
    private CaptureRequest1.Builder requestBuilder;
    private CameraCaptureSession1 session;
    /**
     * Cleared each time a repeating request is sent and set again on onActive; several setters
     * only resend the request while it is true.
     */
    private boolean sessionActive;
    private SessionLoader sessionLoader;
    private boolean started;
    /**
     * -1 selects no camera, so hasPossibleCamera fails and doStart only logs until setFacing picks
     * an index.
     */
    private int id = -1;
    private final CameraManager1 mManager = new CameraManager1();
    /**
     * Passed to createCaptureSession at session start and to setPreviewReceivers when the list
     * changes on a live device.
     */
    private List<PreviewCallback> previewCaptureObservers = new ArrayList();
    /**
     * Frames per second; getOptimalFpsRange multiplies it by 1000 before comparing it with the
     * supported ranges.
     */
    private int mMaxPreviewFps = 30;
    private ImageDescription configuredPreviewImageDesc = new ImageDescription();
    private ImageDescription configuredPictureImageDesc = new ImageDescription();
    private final StreamConfigurationImpl streamConfiguration = new StreamConfigurationImpl();
    /**
     * Passed to CameraUtil.postConcatPreviewDisplayMatrix on every doConfigureRequest.
     */
    private final Matrix previewDisplayMatrix = new Matrix();
    private Handler mCallbackHandler;
    /**
     * Bit 8 of this set keeps doConfigureRequest from turning on the recording hint.
     */
    private final int mPolicySet;

    /**
     * Holds the requested sizes and hint; they only reach the request builder through
     * doConfigureRequest, run by commit or when a device opens.
     */
    private class StreamConfigurationImpl implements StreamConfiguration {

        int[] pictureSize;

        /**
         * Defaults to true, so a new device is configured with the recording hint unless bit 8 of
         * the policy set is present.
         */
        boolean recordingHint;

        /**
         * Null means doConfigureRequest keeps the builder's current preview size.
         */
        int[] previewSize;

        private StreamConfigurationImpl() {
            this.recordingHint = true;
        }

        @Override
        public void setRecordingHint(boolean recording) {
            this.recordingHint = recording;
        }

        @Override
        public void setPreviewSize(int[] size) {
            this.previewSize = size;
        }

        public void setPreviewFormat(int format) {
        }

        @Override
        public void setPictureSize(int[] size) {
            this.pictureSize = size;
        }

        @Override
        public int[] getPictureSize() {
            return this.pictureSize;
        }

        public void setPictureFormat(int format) {
        }

        /**
         * Does nothing before a device has opened, because no builder exists yet; values stored
         * earlier are applied by onDeviceOpened instead. Otherwise the session is torn down, the
         * request reconfigured and a new session requested, in that order, so the new sizes are
         * used when the session is created.
         */
        @Override
        public void commit() {
            if (Camera1.this.requestBuilder != null) {
                Camera1.this.doStopSession();
                Camera1.this.doConfigureRequest();
                Camera1.this.doStartSession();
            }
        }
    }

    /**
     * Key 0 is the JPEG quality in the builder and key 1 is mMaxPreviewFps; before a device opens
     * reads give 0 and writes return false.
     */
    private class CaptureParameterSetImpl implements CaptureParameters {
        private CaptureParameterSetImpl() {
        }

        public int getInteger(int key) {
            if (Camera1.this.requestBuilder == null) {
                return 0;
            }
            switch (key) {
                case 0:
                    return Camera1.this.requestBuilder.jpegQuality;
                case 1:
                    return Camera1.this.mMaxPreviewFps;
                default:
                    return 0;
            }
        }

        /**
         * A known key changes the builder and resends it through doUpdateSession; an unknown key
         * returns false and sends nothing.
         */
        @Override
        public boolean setInteger(int key, int value) {
            if (Camera1.this.requestBuilder == null) {
                return false;
            }
            switch (key) {
                case 0:
                    Camera1.this.requestBuilder.setJpegQuality(value);
                    break;
                case 1:
                    Camera1.this.mMaxPreviewFps = value;
                    // The range is picked again from the device's list each time the fps cap
                    // changes.
                    Camera1.this.requestBuilder.setPreviewFrameRateRange(getOptimalFpsRange());
                    break;
                default:
                    return false;
            }
            Camera1.this.doUpdateSession();
            return true;
        }

        // Picks the supported range with the highest and widest upper bound not above the max preview fps.
        private int[] getOptimalFpsRange() {
            int[] result = null;
            int desiredFps = Camera1.this.mMaxPreviewFps * 1000;
            // Any failure while reading the device's range list is logged and gives null.
            try {
                int[][] supportedFps = Camera1.this.device.getCameraInfo().supportedPreviewFrameRateRangeList;
                if (supportedFps == null || supportedFps.length == 0) {
                    Logger.e(Camera1.TAG, "Failed to get FPS ranges.");
                    return null;
                }
                // Example with a cap of 30: desiredFps is 30000; for ranges {15000,30000},
                // {30000,30000}, {7000,30000} the first is taken, the fixed one is skipped, and
                // the third replaces the first because its upper bound is equal and its span of
                // 23000 is wider.
                for (int[] range : supportedFps) {
                    boolean skipped = false;
                    if (range[0] == range[1] || range[0] < 0 || range[1] > desiredFps) {
                        skipped = true;
                    }
                    // Both conditions must hold, so a higher but narrower range does not win: with
                    // {7000,24000} held, {24000,30000} is rejected because its span of 6000 is
                    // below 17000.
                    if (!skipped && (result == null || (range[1] >= result[1] && range[1] - range[0] >= result[1] - result[0]))) {
                        result = range;
                    }
                }
                return result;
            } catch (Exception e) {
                Logger.e(Camera1.TAG, "", e);
                return null;
            }
        }
    }

    /**
     * One loader exists per open attempt; its cancelled flag decides whether the opened device is
     * adopted or closed.
     */
    private class DeviceLoader implements CameraDevice1.StateCallback {

        private boolean cancelled;

        private final int id;

        public DeviceLoader(int id) {
            this.id = id;
        }

        @Override
        public void onOpened(CameraDevice1 device) {
            // Closing a cancelled device leads to onClosed, where this loader is still the current
            // one and onDeviceCancelled clears it and retries doStart.
            if (this.cancelled) {
                device.close();
            } else {
                Camera1.this.onDeviceOpened(this, device);
            }
        }

        @Override
        public void onError(CameraDevice1 device, int error, Exception e) {
            // A failed open after cancellation is handled like a cancellation, so doStart can open
            // whatever id is current now.
            if (this.cancelled) {
                Camera1.this.onDeviceCancelled(this);
            } else if (device != null && device == Camera1.this.device) {
                // An error of the opened device goes straight to the listener.
                Camera1.this.callback.onError(Camera1.this, error, e);
            } else {
                Camera1.this.onOpenError(this, device, error, e);
            }
        }

        @Override
        public void onClosed(CameraDevice1 device) {
            // The loader stays in deviceLoader until the device is adopted, so a match here means
            // the device closed before being adopted.
            if (this == Camera1.this.deviceLoader) {
                Camera1.this.onDeviceCancelled(this);
            } else {
                Camera1.this.onDeviceClosed(device);
            }
        }

        /**
         * Opens asynchronously; the callbacks above run on the controller's callback handler.
         */
        public void start() {
            Camera1.this.mManager.openCamera(this.id, this, Camera1.this.mCallbackHandler);
        }

        public void cancel() {
            this.cancelled = true;
        }
    }

    /**
     * One loader exists per createCaptureSession call; cancel() makes a late session close itself
     * instead of being stored.
     */
    private class SessionLoader implements CameraCaptureSession1.StateCallback {

        private boolean cancelled;

        private SessionLoader() {
        }

        @Override
        public void onConfigured(CameraCaptureSession1 session) {
            if (this.cancelled) {
                // The session arrived after doStopSession, so it is closed rather than becoming
                // the active session.
                session.close();
            } else {
                Camera1.this.onSessionConfigured(session);
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession1 session, Exception e) {
        }

        @Override
        public void onActive(CameraCaptureSession1 session) {
            // Skipped after cancellation, so a torn-down session cannot set previewStarted or fire
            // onPreviewStart.
            if (!this.cancelled) {
                Camera1.this.onSessionActive();
            }
        }

        @Override
        public void onClosed(CameraCaptureSession1 session) {
        }

        public void cancel() {
            this.cancelled = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder view, int format, int width, int height) {
    }

    /**
     * Whichever comes last, surface or device, starts the session: this method and onDeviceOpened
     * both call doStartSession.
     */
    @Override
    public void surfaceCreated(SurfaceHolder view) {
        this.hasPreviewSurface = true;
        doStart();
        doStartSession();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder view) {
        // Only the session is closed; the device stays open for the next surface.
        this.hasPreviewSurface = false;
        doStopSession();
    }

    @Override
    public CaptureParameters getCaptureParameterSetAdapter() {
        return this.captureParameterSet;
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void stopPreview() {
    }

    /**
     * Captures with device orientation 0 and the current builder state; without a session the call
     * is only logged.
     */
    @Override
    public void takePicture() {
        if (this.session != null) {
            this.requestBuilder.setDeviceOrientation(0);
            this.session.capture(this.requestBuilder.build());
            TLog.logi(TAG, "Camera takePicture");
            return;
        }
        Logger.e(TAG, "no active session");
    }

    @Override
    public void takePicture(int degree) {
        // Same as takePicture(), but with the caller's orientation written into the builder before
        // the capture request is built.
        if (this.session != null) {
            this.requestBuilder.setDeviceOrientation(degree);
            this.session.capture(this.requestBuilder.build());
            TLog.logi(TAG, "Camera takePicture");
            return;
        }
        Logger.e(TAG, "no active session");
    }

    /**
     * Returns 0 both for an invalid id and when the characteristics cannot be read.
     */
    @Override
    public int getFacing() {
        int id = this.id;
        if (!hasPossibleCamera()) {
            Logger.fw(TAG, "invalid camera id: %d", Integer.valueOf(id));
            return 0;
        }
        CameraCharacteristics1 characteristics;
        try {
            characteristics = this.mManager.getCameraCharacteristics(id);
        } catch (Exception e) {
            Logger.e(TAG, "camera service may have died", e);
            return 0;
        }
        return characteristics.lensFacing;
    }

    private boolean hasPossibleCamera() {
        return this.id >= 0 && this.id < this.mManager.getDeviceCount();
    }

    /**
     * The last matching index wins, so with cameras 0 and 2 both matching, camera 2 is chosen;
     * with no match the id is unchanged and setCamera does nothing.
     */
    @Override
    public void setFacing(int facing) {
        int currentCamera = this.id;
        int count = this.mManager.getDeviceCount();
        for (int i = 0; i < count; i++) {
            CameraCharacteristics1 characteristics;
            try {
                characteristics = this.mManager.getCameraCharacteristics(i);
            } catch (Exception e) {
                Logger.e(TAG, "camera service may have died", e);
                continue;
            }
            if (characteristics.lensFacing == facing) {
                currentCamera = i;
            }
        }
        setCamera(currentCamera);
    }

    /**
     * Looks for lens-facing value 0; cameras whose characteristics fail to load are skipped.
     */
    @Override
    public boolean hasFrontFacingCamera() {
        int count = this.mManager.getDeviceCount();
        for (int i = 0; i < count; i++) {
            CameraCharacteristics1 characteristics;
            try {
                characteristics = this.mManager.getCameraCharacteristics(i);
            } catch (Exception e) {
                Logger.e(TAG, "camera service may have died", e);
                continue;
            }
            if (characteristics.lensFacing == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports true only for flash modes 2, 3 and 5 in the builder, and false before a device
     * opens.
     */
    @Override
    public boolean getFlashlight() {
        if (this.requestBuilder == null) {
            return false;
        }
        int flashMode = this.requestBuilder.getFlashMode();
        return flashMode == 2 || flashMode == 3 || flashMode == 5;
    }

    /**
     * Ignored without a session; turning on tries 2, 5, 3, then 0 against the supported list
     * through CameraUtil.findFirst, while turning off writes 0.
     */
    @Override
    public void setFlashlight(boolean enabled) {
        if (this.session != null) {
            int[] supportedModes = this.device.getCameraInfo().supportedFlashModeList;
            int selectMode = enabled ? CameraUtil.findFirst(supportedModes, 2, 5, 3, 0) : 0;
            this.requestBuilder.setFlashMode(selectMode);
            doUpdateSession();
        }
    }

    /**
     * Modes 2, 3 and 4 each choose their own preference order; any other mode writes 0 unless
     * secondaryMode is 2.
     */
    @Override
    public void setFlashlight(int mode, int secondaryMode) {
        if (this.session != null) {
            int[] supportedModes = this.device.getCameraInfo().supportedFlashModeList;
            int flashMode = 0;
            switch (mode) {
                case 2:
                    flashMode = CameraUtil.findFirst(supportedModes, 4, 5, 3, 2, 0);
                    break;
                case 3:
                    flashMode = CameraUtil.findFirst(supportedModes, 3, 2, 5, 4, 0);
                    break;
                case 4:
                    flashMode = CameraUtil.findFirst(supportedModes, 5, 4, 3, 2, 0);
                    break;
                default:
                    if (secondaryMode == 2) {
                        flashMode = CameraUtil.findFirst(supportedModes, 2, 3, 5, 4, 0);
                        break;
                    }
                    break;
            }
            this.requestBuilder.setFlashMode(flashMode);
            doUpdateSession();
        }
    }

    /**
     * Empty before a device opens, because chara is only set in onDeviceOpened.
     */
    @Override
    public int[] getSupportAntibandingModes() {
        return this.chara != null ? this.chara.supportedAntibandingList : new int[0];
    }

    @Override
    public int getAntibandingMode() {
        return this.requestBuilder.antibanding;
    }

    /**
     * The mode is stored in the builder whenever preview has started, but only sent at once if the
     * session is active; otherwise the next request sent carries it.
     */
    @Override
    public void setAntibandingMode(int mode) {
        if (!isPreviewStarted() || this.device == null) {
            return;
        }
        this.requestBuilder.antibanding = mode;
        if (isSessionActive()) {
            doUpdateSession();
        }
    }

    /**
     * Moves the surface callback from the old holder to the new one; the new holder reports its
     * surface through surfaceCreated.
     */
    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        if (this.mHolder != null) {
            this.mHolder.removeCallback(this);
            this.hasPreviewSurface = false;
        }
        this.mHolder = holder;
        if (this.mHolder != null) {
            this.mHolder.addCallback(this);
        }
    }

    /**
     * Without characteristics no area can be computed, so the listener hears failure at once;
     * otherwise the area gets weight 1000.
     */
    @Override
    public void autoFocus(float px, float py, float size, CameraController.AutoFocusListener callback) {
        if (this.chara == null) {
            callback.onAutoFocus(false, this);
        } else {
            autoFocus(calculateFocusArea(px, py, size), 1000, callback);
        }
    }

    /**
     * True only with a session whose builder focus mode is 1, 3 or 4.
     */
    @Override
    public boolean isAutoFocusActive() {
        int focusMode;
        if (this.session == null || ((focusMode = this.requestBuilder.getFocusMode()) != 1 && focusMode != 3 && focusMode != 4)) {
            return false;
        }
        return true;
    }

    private void autoFocus(Rect area, int weight, CameraController.AutoFocusListener callback) {
        if (this.session == null) {
            callback.onAutoFocus(false, this);
            return;
        }
        Camera.Area meteringArea = new Camera.Area(area, weight);
        // The listener receives this controller, not the session that ran the focus.
        this.session.autoFocus(meteringArea, (success, sess) -> {
            callback.onAutoFocus(success, this);
        });
    }

    // Maps a normalized view point to a square in the camera's -1000..1000 area coordinates.
    private Rect calculateFocusArea(float px, float py, float size) {
        // size scales a 300-unit square, so size 1 gives a 300-unit side and size 0.5 gives 150.
        int focusArea = Float.valueOf(300.0f * size).intValue();
        float[] points = {px, py};
        int orientation = CameraUtil.getDisplayOrientation(this.chara.sensorOrientation, this.chara.lensFacing, this.displayRotation);
        Matrix matrix = new Matrix();
        // For lens-facing 0 the x axis is mirrored about the view centre before rotating back by
        // the display orientation.
        matrix.setScale(this.chara.lensFacing == 0 ? -1.0f : 1.0f, 1.0f, 0.5f, 0.5f);
        matrix.postRotate(-orientation, 0.5f, 0.5f);
        matrix.mapPoints(points);
        // Example with orientation 0 and no mirroring: point (1,1) maps to centre (1000,1000), so
        // with size 1 the rectangle is clamped from 850..1150 to 850..1000 on each axis.
        int centerX = (int) ((2000.0f * points[0]) - 1000.0f);
        int centerY = (int) ((2000.0f * points[1]) - 1000.0f);
        int left = clamp(centerX - (focusArea / 2), -1000, 1000);
        int top = clamp(centerY - (focusArea / 2), -1000, 1000);
        int right = clamp(centerX + (focusArea / 2), -1000, 1000);
        int bottom = clamp(centerY + (focusArea / 2), -1000, 1000);
        RectF rectF = new RectF(left, top, right, bottom);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return this.streamConfiguration;
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return this.chara;
    }

    /**
     * Only stores the listener, handler and policy set; no device opens until start().
     */
    public Camera1(CameraController.StateListener callback, Handler callbackHandler, int policySet) {
        this.callback = callback;
        this.mCallbackHandler = callbackHandler;
        this.mPolicySet = policySet;
    }

    @Override
    public void setPreviewCaptureObserver(PreviewCallback observer) {
        // Does nothing for null or when the observer is already the only one; otherwise the list
        // becomes that single observer.
        if (observer != null && (this.previewCaptureObservers.size() != 1 || !this.previewCaptureObservers.contains(observer))) {
            boolean reset = this.previewCaptureObservers.isEmpty();
            this.previewCaptureObservers.clear();
            this.previewCaptureObservers.add(observer);
            // With no device, or when the list was empty before, the session is rebuilt so the
            // receivers reach createCaptureSession; otherwise they are swapped on the live device.
            if (this.device == null || reset) {
                doStopSession();
                doStartSession();
                return;
            }
            this.device.setPreviewReceivers(this.previewCaptureObservers);
        }
    }

    @Override
    public void addCameraPreviewReceiver(PreviewCallback observer) {
        if (observer != null && !this.previewCaptureObservers.contains(observer)) {
            this.previewCaptureObservers.add(observer);
            // The first receiver, or any receiver while no device is open, rebuilds the session
            // instead of updating the device.
            if (this.device != null && this.previewCaptureObservers.size() != 1) {
                this.device.setPreviewReceivers(this.previewCaptureObservers);
                return;
            }
            doStopSession();
            doStartSession();
        }
    }

    @Override
    public void setPictureCaptureObserver(ImageListener observer) {
        // The picture observer is only passed at session creation, so any change rebuilds the
        // session.
        if (this.pictureCaptureObserver != observer) {
            this.pictureCaptureObserver = observer;
            doStopSession();
            doStartSession();
        }
    }

    @Override
    public void removeCameraPreviewReceiver(PreviewCallback observer) {
        // Removal only updates the device's receivers and never rebuilds the session, even when
        // the list becomes empty.
        if (this.previewCaptureObservers.remove(observer) && this.device != null) {
            this.device.setPreviewReceivers(this.previewCaptureObservers);
        }
    }

    @Override
    public void zoom(float value) {
        // The value is clamped to 0..getMaxZoom() and truncated, so 3.7 with a maximum of 10 sets
        // 3.
        if (isPreviewStarted()) {
            int current = getMaxZoom();
            int value2 = (int) MathUtils.clamp(value, 0.0f, current);
            this.requestBuilder.setZoom(value2);
            if (isSessionActive()) {
                doUpdateSession();
            }
        }
    }

    @Override
    public void zoom(boolean zoomIn) {
        if (isPreviewStarted()) {
            int direction = zoomIn ? 1 : -1;
            // Steps one unit at a time within 0..getMaxZoom().
            int value = MathUtils.clamp(this.requestBuilder.getZoom() + direction, 0, getMaxZoom());
            this.requestBuilder.setZoom(value);
            if (isSessionActive()) {
                doUpdateSession();
            }
        }
    }

    @Override
    public float getZoomLevel() {
        // Gives the builder's zoom value, or 1.0 until preview has started.
        return isPreviewStarted() ? this.requestBuilder.zoom : 1.0f;
    }

    /**
     * maxZoomList is read at the index of the builder's preview size in supportedPreviewSizeList,
     * found by identity, so the builder must hold the same array object as an entry of that list.
     */
    private int getMaxZoom() {
        if (this.chara == null) {
            return 0;
        }
        int[] previewSize = this.requestBuilder.getPreviewSize();
        int previewSizeIndex = ArrayUtil.indexOfByIdentity(this.chara.supportedPreviewSizeList, previewSize);
        return this.chara.maxZoomList[previewSizeIndex];
    }

    /**
     * Maps a 0..100 percentage linearly onto the device's range: with min -12 and max 12, 50 gives
     * 0, 0 gives -12 and 100 gives 12; integer division truncates.
     */
    @Override
    public void setExposureCompensation(int value) {
        if (isPreviewStarted() && this.device != null) {
            int max = this.device.getMaxExposureCompensation();
            int min = this.device.getMinExposureCompensation();
            int range = max - min;
            int value2 = (range * value) / 100;
            int value3 = min + value2;
            this.requestBuilder.exposureCompensation = value3;
            if (isSessionActive()) {
                doUpdateSession();
            }
        }
    }

    /**
     * Inverse of setExposureCompensation: with -12..12, a stored 0 gives (12*100)/24 = 50; 50 is
     * also returned before preview starts or when the range is empty.
     */
    @Override
    public int getExposureCompensation() {
        int value;
        if (!isPreviewStarted() || this.device == null) {
            return 50;
        }
        int max = this.device.getMaxExposureCompensation();
        int min = this.device.getMinExposureCompensation();
        int range = max - min;
        if (range > 0) {
            value = this.requestBuilder.exposureCompensation;
            return ((value - min) * 100) / range;
        }
        return 50;
    }

    private boolean isPreviewStarted() {
        return this.session != null && this.previewStarted;
    }

    private boolean isSessionActive() {
        return this.session != null && this.sessionActive;
    }

    @Override
    public ImageDescription getPreviewImageDescription() {
        return this.configuredPreviewImageDesc;
    }

    @Override
    public ImageDescription getPictureImageDescription() {
        return this.configuredPictureImageDesc;
    }

    @Override
    public void setDisplayRotation(int rotation) {
        this.displayRotation = ViewUtil.toDisplayRotation(rotation);
    }

    /**
     * Only stored; it reaches the builder on the next commit or device open.
     */
    @Override
    public void setRecordingHint(boolean recordingHint) {
        this.streamConfiguration.recordingHint = recordingHint;
    }

    /**
     * doStop only asks the device to close, so doStart here normally finds the old device or
     * loader still set and does nothing; the new id is opened from onDeviceClosed or
     * onDeviceCancelled.
     */
    private void setCamera(int newId) {
        if (this.id != newId) {
            doStop();
            this.id = newId;
            doStart();
        }
    }

    @Override
    public void start() {
        this.started = true;
        doStart();
    }

    @Override
    public void stop() {
        // Clearing started first keeps the close callbacks' doStart calls from reopening the
        // camera.
        this.started = false;
        doStop();
    }

    private void doUpdateSession() {
        if (this.session != null) {
            // Cleared so that setters wait for the next onActive before sending further updates.
            this.sessionActive = false;
            this.session.setRepeatingRequest(this.requestBuilder.build());
        }
    }

    /**
     * Sends the first repeating request right after a session is configured; its body matches
     * doUpdateSession.
     */
    private void doConfigureSession() {
        if (this.session != null) {
            this.sessionActive = false;
            this.session.setRepeatingRequest(this.requestBuilder.build());
        }
    }

    /**
     * Needs chara and requestBuilder set by onDeviceOpened; returns true when the recording hint
     * or preview size changed.
     */
    private boolean doConfigureRequest() {
        int[] pSize;
        boolean configurationChanged = false;
        boolean isVideo = false;
        // The stream's recording hint is honoured only while bit 8 of the policy set is clear.
        if (!((this.mPolicySet & 8) != 0) && this.streamConfiguration.recordingHint) {
            isVideo = true;
        }
        if (this.requestBuilder.getRecordingHint() != isVideo) {
            this.requestBuilder.setRecordingHint(isVideo);
            configurationChanged = true;
        }
        // Video prefers focus mode 3 then 4, stills prefer 4 then 3, and both fall back to the
        // camera's default.
        int focusMode = isVideo ? CameraUtil.findFirst(this.chara.supportedFocusModeList, 3, 4, this.chara.defaultFocusMode) : CameraUtil.findFirst(this.chara.supportedFocusModeList, 4, 3, this.chara.defaultFocusMode);
        this.requestBuilder.setFocusMode(focusMode);
        if (this.streamConfiguration.previewSize != null) {
            pSize = this.streamConfiguration.previewSize;
        } else {
            pSize = this.requestBuilder.getPreviewSize();
        }
        if (CameraUtil.isSizeChanged(this.requestBuilder.getPreviewSize(), pSize)) {
            this.requestBuilder.setPreviewSize(pSize);
            configurationChanged = true;
        }
        // Without a requested picture size the builder's picture size is left untouched.
        int[] fSize = this.streamConfiguration.pictureSize;
        if (fSize != null) {
            this.requestBuilder.setPictureSize(fSize);
        }
        int orientation = CameraUtil.getDisplayOrientation(this.chara.sensorOrientation, this.chara.lensFacing, this.displayRotation);
        this.requestBuilder.setDisplayOrientation(orientation);
        // Fresh description objects replace the fields, so descriptions returned earlier keep
        // their old values.
        ImageDescription previewInfo = new ImageDescription();
        int previewWidth = pSize[0];
        int previewHeight = pSize[1];
        CameraUtil.postConcatPreviewDisplayMatrix(this.previewDisplayMatrix, previewWidth, previewHeight, this.chara.sensorOrientation, this.chara.lensFacing, this.displayRotation);
        int previewOrientation = CameraUtil.getPreviewBufferOrientation(this.chara.lensFacing, orientation);
        previewInfo.width = previewWidth;
        previewInfo.height = previewHeight;
        previewInfo.orientation = previewOrientation;
        previewInfo.previewSurfaceRotation = 0;
        this.configuredPreviewImageDesc = previewInfo;
        ImageDescription pictureInfo = new ImageDescription();
        // With no picture size the picture description keeps its default field values.
        if (fSize != null) {
            pictureInfo.orientation = previewOrientation;
            pictureInfo.width = fSize[0];
            pictureInfo.height = fSize[1];
        } else {
            Logger.i(TAG, "picture output disabled");
        }
        this.configuredPictureImageDesc = pictureInfo;
        // The listener hears about every configuration, including those triggered by commit.
        this.callback.onConfigure(this);
        return configurationChanged;
    }

    private void doStartSession() {
        // At most one session request is in flight, because sessionLoader stays set until
        // doStopSession clears it.
        if (this.device != null && this.sessionLoader == null && this.hasPreviewSurface) {
            this.sessionLoader = new SessionLoader();
            this.device.createCaptureSession(this.mHolder, this.previewCaptureObservers, this.pictureCaptureObserver, this.sessionLoader, this.mCallbackHandler);
        }
    }

    private void doStopSession() {
        // Flags are cleared first so setters stop resending while the old session closes and a new
        // one is requested.
        this.sessionActive = false;
        this.previewStarted = false;
        if (this.session != null) {
            this.session.close();
            this.session = null;
        }
        if (this.sessionLoader != null) {
            // Cancelling makes a session that finishes configuring later close itself.
            this.sessionLoader.cancel();
            this.sessionLoader = null;
        }
    }

    private void doStart() {
        // Opens only while started and with nothing open or opening; an out-of-range id is logged
        // and nothing opens.
        if (this.deviceLoader == null && this.device == null && this.started) {
            if (hasPossibleCamera()) {
                this.deviceLoader = new DeviceLoader(this.id);
                this.deviceLoader.start();
                TLog.logi(TAG, "Camera start");
                return;
            }
            Logger.fe(TAG, "invalid camera id: %d", Integer.valueOf(this.id));
        }
    }

    /**
     * device and deviceLoader are left set; onDeviceClosed and onDeviceCancelled clear them when
     * the close completes.
     */
    private void doStop() {
        doStopSession();
        if (this.deviceLoader != null) {
            this.deviceLoader.cancel();
        }
        if (this.device != null) {
            this.device.close();
        }
        TLog.logi(TAG, "Camera stop");
    }

    private void onDeviceCancelled(DeviceLoader sender) {
        // A loader that is no longer current is ignored; otherwise doStart retries, picking up any
        // id change.
        if (sender == this.deviceLoader) {
            this.deviceLoader = null;
            doStart();
        }
    }

    private void onDeviceOpened(DeviceLoader sender, CameraDevice1 dev) {
        try {
            // If the characteristics cannot be read, the open is reported as error 0 and the
            // device closed before it is stored.
            this.chara = this.mManager.getCameraCharacteristics(dev.id);
        } catch (Exception ex) {
            onOpenError(sender, dev, 0, ex);
            dev.close();
            return;
        }
        // The device and a fresh builder are stored before onOpen, then the request is configured
        // and a session requested if a surface already exists.
        this.device = dev;
        this.deviceLoader = null;
        this.requestBuilder = dev.createCaptureRequest();
        this.callback.onOpen(this);
        doConfigureRequest();
        doStartSession();
    }

    private void onDeviceClosed(CameraDevice1 dev) {
        // Only the current device counts; clearing chara makes autoFocus fail and getMaxZoom
        // return 0 until the next open, and doStart reopens if still started.
        if (this.device == dev) {
            this.device = null;
            this.chara = null;
            this.callback.onStop(this);
            doStart();
        }
    }

    private void onOpenError(DeviceLoader sender, CameraDevice1 dev, int error, Exception e) {
        // Errors from a loader that has been replaced are only logged.
        if (this.deviceLoader != sender) {
            Logger.e(TAG, "unexpected device loader, device error ignored");
        } else {
            this.deviceLoader = null;
            this.callback.onError(this, error, e);
        }
    }

    private void onSessionConfigured(CameraCaptureSession1 session) {
        // The session is stored first so doConfigureSession can send the repeating request on it.
        this.session = session;
        doConfigureSession();
    }

    private void onSessionActive() {
        this.sessionActive = true;
        // onPreviewStart fires once per session, since only doStopSession resets previewStarted.
        if (!this.previewStarted) {
            this.previewStarted = true;
            this.callback.onPreviewStart(this);
        }
    }

    @Override
    public String toString() {
        return "Camera1";
    }
}
