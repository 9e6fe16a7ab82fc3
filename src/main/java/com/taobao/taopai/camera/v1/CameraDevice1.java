/*
 * Wraps a legacy android.hardware.Camera so that all camera work runs on one handler thread.
 * close, createCaptureSession, setPreviewReceivers and the session-facing on* methods post
 * messages or runnables to cameraHandler. CallbackImpl receives the camera's own callbacks
 * (preview frames, shutter, picture, auto focus, errors) and forwards them as messages, which
 * handleMessage dispatches to the private do* methods. Those methods act on the current
 * CameraCaptureSession1, which doSetSession replaces by stopping the old one before starting the
 * new one. Preview buffers lent to the camera are kept in queuedBuffers so that each returned byte
 * array can be matched back to its ref-counted image. Closing is asynchronous: the session is
 * stopped, the camera released and the thread quit, and onClosed is then posted to the callback
 * handler.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.util.ArrayUtil;
import com.taobao.tixel.api.media.camera.PreviewCallback;
import com.taobao.tixel.api.export.ImageListener;
import com.taobao.tixel.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraDevice1 {
    static final private String TAG = "CameraDevice1";
    /**
     * Flag returned by doConfigureSession; it tells doPostConfigureSession to start a smooth zoom
     * towards the zoom of the request just applied.
     */
    static private final int SESSION_CONFIGURE_SMOOTH_ZOOM_BIT = 0x01;

    /**
     * Message codes handled by CallbackImpl.handleMessage on the camera thread; preview-frame and
     * coded-picture messages carry a byte[] in obj, WHAT_CLOSE_SESSION carries the session, and
     * WHAT_AUTO_FOCUS carries the success flag in arg1.
     */
    static private final int WHAT_PREVIEW_BUFFER=1;
    static private final int WHAT_PREVIEW_BUFFER_RECYCLED=2;
    static private final int WHAT_CLOSE=3;
    static private final int WHAT_CLOSE_SESSION=4;
    static private final int WHAT_AUTO_FOCUS=5;
    static private final int WHAT_SHUTTER=6;
    static private final int WHAT_CODED_PICTURE=7;

    public int id;
    final StateCallback stateCallback;
    private final Camera mCamera;
    private final CameraCharacteristics1 info;
    private final HandlerThread thread;
    private final Handler callbackHandler;
    private final Handler cameraHandler;
    private final CallbackImpl cameraCallback = new CallbackImpl();

    /**
     * Set when a smooth zoom is started and cleared only by doStopSmoothZoom, not when the zoom
     * finishes by itself.
     */
    private boolean smoothZooming;

    /**
     * Buffers currently lent to the camera through addCallbackBuffer, one held reference per
     * non-null entry; returned frames null their slot instead of removing it, and
     * doAddPreviewBuffer refills those slots.
     */
    private final ArrayList<TimedImage<ByteBuffer>> queuedBuffers = new ArrayList<>();

    /**
     * Last request applied by doConfigureSession; new requests are compared with it to detect zoom
     * and preview-size changes.
     */
    private CaptureRequest1 request;
    private CameraCaptureSession1 session;

    private void doCloseSession(CameraCaptureSession1 session) {
        // A close from a session that has already been replaced is ignored, so a stale session
        // cannot stop the current one.
        if (this.session != session) {
           return;
        }

        doSetSession(null);
    }

    private void doPreviewBufferRecycled() {
        CameraCaptureSession1 session = this.session;

        if (null == session)
            return;

        session.doPreviewBufferRecycled();
    }

    private void doAutoFocusResponse(boolean success) {
        CameraCaptureSession1 session = this.session;

        if (null == session)
            return;

        session.doAutoFocusResponse(success);
    }

    /**
     * Matches by array identity, because the camera returns the same byte[] that was passed to
     * addCallbackBuffer. The slot is nulled so the caller takes over the reference; null is
     * returned if the array is no longer queued, for example after doClearPreviewBufferQueue.
     */
    private TimedImage<ByteBuffer> removeQueuedBuffer(byte[] b) {
        for (int i = 0, endExclusive = queuedBuffers.size(); i < endExclusive; ++i) {
            TimedImage<ByteBuffer> buffer = queuedBuffers.get(i);
            if (null != buffer && b == buffer.get().array()) {
                queuedBuffers.set(i, null);
                return buffer;
            }
        }
        return null;
    }

    private void doPreviewFrame(byte[] b)
    {
        TimedImage<ByteBuffer> buffer = removeQueuedBuffer(b);
        // Such a frame is dropped without a release, because clearing the queue already released
        // its reference.
        if (null == buffer)
        {
           Logger.i(TAG, "discarding obsoleted preview frame: " + b);
           return;
        }
        CameraCaptureSession1 session = this.session;
        if (null == session)
        {
           Logger.e(TAG, "unexpected preview buffer: " + buffer);
           // With no session to take the frame, the reference taken from the queue is released
           // here.
           buffer.release();
           return;
        }
        session.doPreviewFrame(buffer);
    }

    private void doCodedPicture(byte[] b)
    {
        CameraCaptureSession1 session = this.session;

        if (null == session)
           return;

        session.doCodedPicture(b, null);
    }

    private void doShutter()
    {
        CameraCaptureSession1 session = this.session;
        if (null == session)
           return;

        session.doShutter();
    }

    /**
     * The old session is stopped before the field changes and the new one is started afterwards,
     * so at most one session is running; passing null only stops the current one.
     */
    private void doSetSession(CameraCaptureSession1 session)
    {
        {
           CameraCaptureSession1 s = this.session;

           if (null != s)
           {
               s.doStop();
           }
        }
        this.session = session;
        if (null != session)
        {
           session.doStart();
        }
    }

    private void doStartSmoothZoom(int value) 
    {
        mCamera.startSmoothZoom(value);
        smoothZooming = true;
    }

    private void doStopSmoothZoom()
    {
        mCamera.stopSmoothZoom();
        smoothZooming = false;
    }

    /**
     * Any running smooth zoom is stopped first, then a new one starts towards request.zoom;
     * failures are logged rather than thrown.
     */
    private void doSmoothZoom()
    {
       try {
          if (smoothZooming)
          {
              doStopSmoothZoom();
          }
          doStartSmoothZoom(request.zoom);
       } catch (Exception e) {
          Logger.e(TAG, "smooth zoom", e);
       }
    }

    private boolean isZoomChanged(CaptureRequest1 request)
    {
       CaptureRequest1 lastRequest = this.request;

       // With no earlier request, the zoom counts as changed.
       if (null == lastRequest) {
           return true;
       }

       return lastRequest.zoom != request.zoom;
    }

    /**
     * Fills the per-preview-size zoom tables lazily, and a max zoom of 0 marks an entry that has
     * not been read yet. The preview size is looked up by identity, so request.previewSize must be
     * the very array held in info.supportedPreviewSizeList.
     */
    private void doUpdateZoomInfo()
    {
        if (!info.zoomSupported) {
           return;
        }

        int previewSizeIndex = ArrayUtil.indexOfByIdentity(info.supportedPreviewSizeList, request.previewSize);
        if (previewSizeIndex < 0)
        {
            Logger.fe(TAG, "unexpected current preview size: %dx%d", request.previewSize[0], request.previewSize[1]);
            return;
        }

        if (0 == info.maxZoomList[previewSizeIndex]) {
           Camera.Parameters parameters = mCamera.getParameters();
           info.maxZoomList[previewSizeIndex] = parameters.getMaxZoom();
           info.zoomRatioList[previewSizeIndex] = CameraCompat1.toIntArray(parameters.getZoomRatios());
        }
    }

     /**
      * Apply the configuration to the Camera.
      *
      * @param request the configuration to apply
      * @param stopPreview whether the preview has been stopped for this configuration
      * @return zero or more of {@code SESSION_CONFIGURE_*_BIT}
      */
    int doConfigureSession(CaptureRequest1 request, boolean stopPreview) {
        // Every setting is collected into this one Parameters object and applied with a single
        // setParameters call further down.
        Camera.Parameters parameters = mCamera.getParameters();

        {
           int degree = request.displayOrientation;
           mCamera.setDisplayOrientation(degree);
        }

        // leave our shutter silent
        mCamera.enableShutterSound(false);
        parameters.setPreviewSize(request.previewSize[0], request.previewSize[1]);
        parameters.setPreviewFormat(request.previewFormat);
        parameters.setPreviewFpsRange(request.previewFrameRateRange[0], request.previewFrameRateRange[1]);

        parameters.setPictureSize(request.pictureSize[0], request.pictureSize[1]);
        parameters.setPictureFormat(request.pictureFormat);

        parameters.setRotation(request.rotation);

        parameters.setJpegQuality(request.jpegQuality);

        parameters.setJpegThumbnailQuality(request.jpegThumbnailQuality);
        parameters.setJpegThumbnailSize(request.jpegThumbnailSize[0], request.jpegThumbnailSize[1]);

        // A null result leaves the camera's current flash mode unchanged; the same applies to the
        // focus mode below.
        String flashMode = CameraCompat1.getFlashMode(request.flashMode, parameters);
        if (null != flashMode) {
            parameters.setFlashMode(flashMode);
        }

        String focusMode = CameraCompat1.getFocusMode(request.focusMode);
        if (null != focusMode) {
            parameters.setFocusMode(focusMode);
        }

        if (info.videoStabilizationSupported) {
            parameters.setVideoStabilization(request.videoStabilization);
        }

        parameters.setRecordingHint(request.recordingHint);

        // Example: if the preview keeps running, smooth zoom is supported and the zoom goes from 0
        // to 10, the bit is returned and no zoom is set in the parameters; if stopPreview is true,
        // setZoom(10) is applied directly and 0 is returned.
        int actions = 0;
        if (info.zoomSupported)
        {
            // preview keeps running and smooth zoom is available,
            // so zoom smoothly after the parameters are applied
            if (!stopPreview && info.smoothZoomSupported)
            {
                if (isZoomChanged(request))
                    actions |= SESSION_CONFIGURE_SMOOTH_ZOOM_BIT;
            }
            else
            {
                parameters.setZoom(request.zoom);
            }
        }

        parameters.setExposureCompensation(request.exposureCompensation);

        mCamera.setParameters(parameters);

        // Recorded only after setParameters returns; doUpdateZoomInfo, doSmoothZoom, isZoomChanged
        // and isPreviewChanged all read this field.
        this.request = request;

        // Failures while reading the zoom tables are logged, so the configuration already applied
        // still stands and the actions are still returned.
        try {
           doUpdateZoomInfo();
        } catch (Exception e) {
           Logger.e(TAG, "doUpdateZoomInfo", e);
        }

        return actions;
    }

    /**
     * Takes the value returned by doConfigureSession and starts the smooth zoom that
     * doConfigureSession left out of the parameters.
     */
    void doPostConfigureSession(int actions) {
        if ((actions & SESSION_CONFIGURE_SMOOTH_ZOOM_BIT) > 0) {
            doSmoothZoom();
        }
    }

    /**
     * Releases the reference held for each lent buffer; frames the camera returns afterwards no
     * longer match and are dropped in doPreviewFrame.
     */
    void doClearPreviewBufferQueue() {
        for (AtomicRefCounted buffer : queuedBuffers) {
            if (null == buffer) {
                continue;
            }
            buffer.release();
        }
        queuedBuffers.clear();
    }

    /**
     * Takes over the caller's reference: on failure the buffer is released and false is returned,
     * and on success it stays in queuedBuffers until its frame comes back or the queue is cleared.
     */
    boolean doAddPreviewBuffer(@PassRef TimedImage<ByteBuffer> buffer) {
        try {
            mCamera.addCallbackBuffer(buffer.get().array());
        } catch (Exception e) {
            Logger.e(TAG, "failed to add preview buffer", e);
            buffer.release();
            return false;
        }
        // The last empty slot found is reused, so the list grows only when every slot is occupied.
        int lostChild = -1;
        int endExclusive = queuedBuffers.size();
        for (int i = 0; i < endExclusive; ++i) {
           if (null == queuedBuffers.get(i)) {
                lostChild = i;
           }
        }
        if (lostChild >= 0) {
            queuedBuffers.set(lostChild,  buffer);
        }
        else {
            queuedBuffers.add(buffer);
        }
        return true;
    }

    void doStartPreview() {
        // The buffered callback is installed before startPreview, so frames are delivered into
        // buffers added through doAddPreviewBuffer.
        mCamera.setPreviewCallbackWithBuffer(cameraCallback);
        mCamera.startPreview();

    }

    void doTakePicture() {
        // CallbackImpl serves as both the shutter callback and the final JPEG callback; no raw or
        // postview callback is requested.
        mCamera.takePicture(cameraCallback, null, null, cameraCallback);
    }

    void doStopPreview() {
        mCamera.stopPreview();
    }

    boolean isPreviewChanged(CaptureRequest1 request) {
        CaptureRequest1 last = this.request;
        // Preview sizes are compared by array identity, which matches how they are taken from the
        // supported list.
        return null == last || last.previewSize != request.previewSize;
    }

    /**
     * Returns false when auto focus is not listed or when reading the parameters throws.
     */
    boolean isSupportAutoFocus()
    {
        try {
            Camera.Parameters params = mCamera.getParameters();
            List<String> modes = params.getSupportedFocusModes();

            if (null != modes && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                return true;
        } catch (Exception e) {
            Logger.e(TAG, "failed to get focus mode", e);
        }
        return false;
    }

    void doAutoFocus() {
       mCamera.autoFocus(cameraCallback);
    }

    void doSetMeteringArea(Camera.Area ... areas) {
        try {
            Camera.Parameters params = mCamera.getParameters();
            params.setMeteringAreas(Arrays.asList(areas));
            mCamera.setParameters(params);
        } catch (Exception e) {
            Logger.e(TAG, "failed to apply metering area", e);
        }
    }

    /**
     * Switches to auto focus mode so that a following doAutoFocus uses these areas;
     * CallbackImpl.onAutoFocus later clears them and restores continuous video focus.
     */
    void doSetFocusArea(Camera.Area ... areas) {
        try {
            Camera.Parameters params = mCamera.getParameters();
            params.setFocusAreas(Arrays.asList(areas));
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(params);
        } catch (Exception e) {
            Logger.e(TAG, "failed to apply zoom value", e);
        }
    }

    void doSetPreviewDisplay(SurfaceHolder surface) throws IOException {
        mCamera.setPreviewDisplay(surface);
    }

    /**
     * Errors from release are only logged, so the thread still quits and onClosed is still posted.
     */
    private void doClose()
    {
        doSetSession(null);

        try
        {
           mCamera.release();
        }
        catch (Exception e)
        {
           Logger.e(TAG, "error releasing Camera", e);
        }
        thread.quitSafely();

        sendClosed();
    }

    public CameraDevice1(
        int id,
        Camera camera,
        CameraCharacteristics1 info,
        HandlerThread thread,
        StateCallback stateCallback,
        Handler callbackHandler
    ) {
        this.id = id;
        this.mCamera = camera;
        this.stateCallback = stateCallback;
        this.callbackHandler = callbackHandler;
        this.info = info;
        this.thread = thread;
        // Every message and runnable for this device runs on this thread's looper, so the do*
        // methods never run concurrently and the fields they share are not locked.
        this.cameraHandler = new Handler(thread.getLooper(), cameraCallback);
        mCamera.setErrorCallback(cameraCallback);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public CameraCharacteristics1 getCameraInfo() {
        return info;
    }

    private void sendClosed() {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                stateCallback.onClosed(CameraDevice1.this);
            }
        });
    }

    /**
     * Returns at once; completion is reported through StateCallback.onClosed on the callback
     * handler.
     */
    public void close() {
        cameraHandler.sendEmptyMessage(WHAT_CLOSE);
    }

    public CaptureRequest1.Builder createCaptureRequest() {
        return new CaptureRequest1.Builder(info);
    }

    public void setPreviewReceivers(List<PreviewCallback> receivers)
    {
        // The list is copied on the caller's thread, and it is applied only if a session exists
        // when the posted runnable runs.
        List<PreviewCallback> list = null != receivers ? new ArrayList<>(receivers) : null;

        cameraHandler.post(() -> {
            CameraCaptureSession1 s = session;
            if (null != s)
            {
                s.setPreviewReceivers(list);
            }
        });
    }

    public void createCaptureSession(
        @NonNull SurfaceHolder preview,
        @Nullable List<PreviewCallback> previewCallback,
        @Nullable ImageListener imageListener,
        @NonNull CameraCaptureSession1.StateCallback stateCallback,
        @NonNull Handler callbackHandler
    ) {
        List<PreviewCallback> list;

        if (null != previewCallback)
           list = new ArrayList<>(previewCallback);
        else
           list = null;

        // The session is built and started on the camera thread, replacing any current session.
        cameraHandler.post(() -> doSetSession(new CameraCaptureSession1(this, preview, list, imageListener, stateCallback, callbackHandler)));
    }

    public int  getMaxExposureCompensation()
    {
        if (null == mCamera)
        {
           return 0;
        }
        return mCamera.getParameters().getMaxExposureCompensation();
    }

    public int getMinExposureCompensation()
    {
        if (null == mCamera)
        {
           return 0;
        }
        return mCamera.getParameters().getMinExposureCompensation();
    }

    /**
     * Session requests are posted to the camera thread, where they run in posting order with the
     * other messages.
     */
    void onAutoFocus(CameraCaptureSession1 session, Camera.Area area) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                session.doAutoFocus(area);
            }
        });
    }

    void onCapture(CameraCaptureSession1 session, CaptureRequest1 request) {
		cameraHandler.post(new Runnable() {
			@Override
			public void run() {
               session.doCapture(request);
			}
        });
    }

    void onCloseSession(CameraCaptureSession1 session) {
        // Sent with the session attached so that doCloseSession can check that it is still the
        // current one.
        cameraHandler.obtainMessage(WHAT_CLOSE_SESSION, session).sendToTarget();
    }

    void onSetRepeatingRequest(CameraCaptureSession1 session, CaptureRequest1 request) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
               session.doSetRepeatingRequest(request);
            }
        });
    }

    void onPreviewBufferRecycled() {
        cameraHandler.obtainMessage(WHAT_PREVIEW_BUFFER_RECYCLED).sendToTarget();
    }

    public interface StateCallback {
        void onClosed(CameraDevice1 dev);

        void onError(CameraDevice1 dev, int error, Exception reason);

        void onOpened(CameraDevice1 dev);
    }

    /**
     * Turns each camera callback into a message so that handling happens on cameraHandler's thread
     * instead of the thread delivering the callback.
     */
    private class CallbackImpl implements
        Handler.Callback,
        Camera.AutoFocusCallback,
        Camera.ErrorCallback,
        Camera.PictureCallback,
        Camera.PreviewCallback,
        Camera.ShutterCallback
    {
        /**
         * The Exception passed on carries no message; only the error code describes the failure.
         */
        @Override
        public void onError(int error, Camera camera) {
            // camera errors are reported to the owner on its callback handler
            callbackHandler.post(() -> stateCallback.onError(CameraDevice1.this, error, new Exception()));
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            cameraHandler.obtainMessage(WHAT_CODED_PICTURE, data).sendToTarget();
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                // After each focus pass, focus is cancelled, the focus areas are cleared and
                // continuous video focus is restored; failures here are logged and the result is
                // still reported.
                camera.cancelAutoFocus();
                Camera.Parameters params = camera.getParameters();
                params.setFocusAreas(null);
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(params);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }

            // The success flag travels as arg1, 1 for true and 0 for false.
            cameraHandler.obtainMessage(WHAT_AUTO_FOCUS, success ? 1: 0, 0)
                         .sendToTarget();
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // data is one of the arrays passed to addCallbackBuffer, which doPreviewFrame matches
            // back through removeQueuedBuffer.
            cameraHandler.obtainMessage(WHAT_PREVIEW_BUFFER, data).sendToTarget();
        }

        @Override
        public void onShutter() {
           cameraHandler.obtainMessage(WHAT_SHUTTER).sendToTarget();
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PREVIEW_BUFFER:
                {
                    byte[] b = (byte[])msg.obj;
                    doPreviewFrame(b);
                }
                break;

                case WHAT_PREVIEW_BUFFER_RECYCLED:
                    doPreviewBufferRecycled();
                break;

                case WHAT_CLOSE:
                    doClose();
                break;

                case WHAT_CLOSE_SESSION:
                    doCloseSession((CameraCaptureSession1)msg.obj);
                break;

                case WHAT_AUTO_FOCUS:
                    doAutoFocusResponse(msg.arg1 != 0);
                break;

                case WHAT_SHUTTER:
                    doShutter();
                break;

                case WHAT_CODED_PICTURE:
                    doCodedPicture((byte[])msg.obj);
                break;
            }
            return false;
        }
    }
}
