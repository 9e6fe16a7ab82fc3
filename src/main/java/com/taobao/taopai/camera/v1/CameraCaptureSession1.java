/*
 * Runs one preview-and-capture session on an android.hardware.Camera device wrapped by
 * CameraDevice1. Public methods forward each request to the device's on* entry points, while the
 * package-private do* methods do the camera work and report outcomes to StateCallback through
 * callbackHandler. When the preview changes, doSetRepeatingRequest stops preview and releases the
 * buffers. It then configures the device, announces image descriptions, queues up to three pooled
 * preview buffers and starts preview; each delivered frame lowers the queued count and triggers a
 * refill. Auto-focus allows one pending callback at a time, and doStop marks the session closed so
 * later pictures do not restart preview.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.ObjectRecycler;
import com.taobao.taopai.ref.PassRef;
import com.taobao.tixel.api.media.camera.PreviewCallback;
import com.taobao.tixel.api.export.ImageListener;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;
import java.util.List;

public class CameraCaptureSession1 {
    private static final String TAG = "CameraCaptureSession1";
    /**
     * Bounds both the number of buffers queued to the device and the recycler's pool size.
     */
    private static final int BUFFER_QUEUE_SIZE = 3;
    private final CameraDevice1 device;
    final StateCallback stateCallback;
    private final Handler callbackHandler;
    private final SurfaceHolder holder;
    private List<PreviewCallback> previewReceivers;
    private ImageListener pictureCaptureObserver;
    private ImageDescription previewImageDescription;
    private ImageDescription pictureImageDescription;
    /**
     * Null when there are no receivers or after release. doPreviewBufferRecycled then ignores late
     * recycles, and doSetRepeatingRequest rebuilds the pool.
     */
    private ObjectRecycler<ByteBuffer, TimedImage<ByteBuffer>> previewBufferRecycler;
    /**
     * Non-null while an auto-focus is pending.
     */
    private Camera.AutoFocusCallback autoFocusCallback;
    /**
     * Buffers handed to the device that have not yet come back as frames.
     */
    private int queuedBufferCount = 0;
    /**
     * Orientation from the latest capture request, applied to the resulting picture frame.
     */
    private int mDeviceOrientation;
    /**
     * Set by doStop; it keeps doCodedPicture from restarting preview.
     */
    private boolean closed;

    public CameraCaptureSession1(@NonNull CameraDevice1 device, @NonNull SurfaceHolder holder, @Nullable List<PreviewCallback> previewReceivers, @Nullable ImageListener pictureCaptureObserver, @NonNull StateCallback stateCallback, @NonNull Handler callbackHandler) {
        this.device = device;
        this.stateCallback = stateCallback;
        this.callbackHandler = callbackHandler;
        this.holder = holder;
        this.previewReceivers = previewReceivers;
        this.pictureCaptureObserver = pictureCaptureObserver;
    }

    /**
     * Stops early when the pool has no free buffer or the device rejects one, so the count
     * reflects only what was actually queued.
     */
    private void doAddPreviewBuffers() {
        while (queuedBufferCount < BUFFER_QUEUE_SIZE) {
            TimedImage<ByteBuffer> buffer = previewBufferRecycler.acquire();
            if (null == buffer) {
                break;
            }
            if (!device.doAddPreviewBuffer(buffer)) {
                break;
            }
            queuedBufferCount++;
        }
    }

    private void doCreatePreviewBufferRecycler(CaptureRequest1 request) {
        // Pads each dimension by 16 and uses 1.5 bytes per pixel; for 1280x720 this is 1296 * 736
        // * 3 / 2 = 1,430,784 bytes.
        int bufferSize = (request.previewSize[0] + 16) * (request.previewSize[1] + 16) * 3 / 2;
        previewBufferRecycler = new ObjectRecycler<>(
                BUFFER_QUEUE_SIZE,
                (r) -> new TimedImage<>(ByteBuffer.allocate(bufferSize), r),
                (r) -> onObjectRecycled(r)
        );
        queuedBufferCount = 0;
    }

    /**
     * Dropping the pool means the next configuration with receivers builds a new one sized for the
     * new preview.
     */
    private void doReleasePreviewBuffers() {
        queuedBufferCount = 0;
        device.doClearPreviewBufferQueue();
        previewBufferRecycler = null;
    }

    private void onObjectRecycled(ObjectRecycler<?, ?> recycler) {
        device.onPreviewBufferRecycled();
    }

    /**
     * Each send* method posts to callbackHandler, so StateCallback runs on that handler's thread
     * rather than the caller's.
     */
    private void sendActive() {
        callbackHandler.post(new Runnable() {

            @Override
            public void run() {
                stateCallback.onActive(CameraCaptureSession1.this);
            }
        });
    }

    private void sendClosed() {
        callbackHandler.post(new Runnable() {

            @Override
            public void run() {
                stateCallback.onClosed(CameraCaptureSession1.this);
            }
        });
    }

    private void sendConfigured() {
        callbackHandler.post(new Runnable() {

            @Override
            public void run() {
                stateCallback.onConfigured(CameraCaptureSession1.this);
            }
        });
    }

    private void sendError(final Exception cause) {
        callbackHandler.post(new Runnable() {

            @Override
            public void run() {
                stateCallback.onConfigureFailed(CameraCaptureSession1.this, cause);
            }
        });
    }

    /**
     * A second call while one is pending is logged and dropped, and its callback is never invoked.
     */
    public void autoFocus(Camera.Area area, Camera.AutoFocusCallback focusCallback) {
        if (null != autoFocusCallback) {
            Logger.e(TAG, "auto focus already started");
            return;
        }
        autoFocusCallback = focusCallback;
        device.onAutoFocus(this, area);
    }

    public void capture(CaptureRequest1 request) {
        mDeviceOrientation = request.deviceOrientation;
        device.onCapture(this, request);
    }

    public void close() {
        device.onCloseSession(this);
    }

    /**
     * Focus and metering areas are set only when the camera reports room for at least one. Without
     * auto-focus support the callback gets false at once. Any failure is reported through
     * onConfigureFailed and also ends the pending focus with false.
     */
    void doAutoFocus(Camera.Area area) {
        try {
            CameraCharacteristics1 mInfo = device.getCameraInfo();
            if (mInfo.maxNumFoucsAreas > 0) {
                device.doSetFocusArea(area);
            }

            if (mInfo.maxNumMeteringAreas > 0) {
                device.doSetMeteringArea(area);
            }
            if (device.isSupportAutoFocus()) {
                device.doAutoFocus();
            } else {
                this.doAutoFocusResponse(false);
            }

        } catch (Exception ex) {
            sendError(ex);
            doAutoFocusResponse(false);
        }

    }

    void doAutoFocusResponse(boolean success) {
        if (null == autoFocusCallback) {
            return;
        }
        // Clearing the field before invoking lets the callback start a new auto-focus from inside
        // onAutoFocus.
        Camera.AutoFocusCallback focusCallback = this.autoFocusCallback;
        autoFocusCallback = null;
        focusCallback.onAutoFocus(success, null);
    }

    void doCapture(final CaptureRequest1 request) {
        try {
            device.doTakePicture();
        } catch (Exception ex) {
            sendError(ex);
        }

    }

    void doCodedPicture(byte[] data, Object extra) {
        if (null != pictureCaptureObserver) {
            // The data array is not pooled, so the release action does nothing.
            TimedImage<ByteBuffer> frame = new TimedImage<>(ByteBuffer.wrap(data), (r, t) -> {});
            if (null != pictureImageDescription) {
                frame.configure(pictureImageDescription, mDeviceOrientation);
            }
            pictureCaptureObserver.onImageCaptured(frame, extra);
        }
        // Android's Camera stops preview after taking a picture, so preview is restarted unless
        // the session has been closed.
        if (!closed) {
            try {
                device.doStartPreview();
            } catch (Exception ex) {
                sendError(ex);
            }
        }
    }

    void doPreviewBufferRecycled() {
        if (null == previewBufferRecycler) {
            return;
        }
        doAddPreviewBuffers();
    }

    /**
     * The timestamp is arrival time on the elapsedRealtime clock, not sensor time. Receivers see
     * the frame in list order, and then a replacement buffer is queued.
     */
    void doPreviewFrame(@PassRef TimedImage<ByteBuffer> frame) {
        --queuedBufferCount;
        long now = SystemClock.elapsedRealtimeNanos();
        frame.setTimestamp(now);
        Logger.fv(TAG, "preview frame %d", now);
        if (null != previewReceivers) {
            if (null != previewImageDescription) {
                frame.configure(previewImageDescription);
            }
            for (PreviewCallback previewReceiver : previewReceivers) {
                previewReceiver.onPreviewFrame(frame);
            }
        }
        doAddPreviewBuffers();
    }

    void doSetRepeatingRequest(CaptureRequest1 request) {
        // On a preview change, preview is stopped (errors ignored) and buffers released before
        // reconfiguring; this also nulls the pool so it is rebuilt below.
        boolean previewChanged = device.isPreviewChanged(request);
        if (previewChanged) {
            try {
                device.doStopPreview();
            } catch (Exception ignore) {
            }
            doReleasePreviewBuffers();
        }

        int flags = 0;

        try {
            flags = device.doConfigureSession(request, previewChanged);
        } catch (Exception ex) {
            sendError(ex);
            return;
        }
        CameraCharacteristics1 mInfo = device.getCameraInfo();
        final int degree = request.displayOrientation;
        final int orientation = CameraUtil.getPreviewBufferOrientation(mInfo.lensFacing, degree);
        // The pool is built only when none exists, so an unchanged preview keeps its buffers and
        // its earlier description. Buffers are queued before receivers get onPreviewConfigure.
        if (previewReceivers != null && !previewReceivers.isEmpty() && null == previewBufferRecycler) {
            doCreatePreviewBufferRecycler(request);
            doAddPreviewBuffers();
            ImageDescription description = new ImageDescription();
            {
                description.width = request.previewSize[0];
                description.height = request.previewSize[1];
                description.orientation = orientation;
            }
            previewImageDescription = description;
            for (PreviewCallback receiver : previewReceivers) {
                receiver.onPreviewConfigure(description);
            }
        }
        // The picture description takes pictureSize but reuses the preview-buffer orientation, and
        // it is announced on every request.
        if (null != pictureCaptureObserver) {
            ImageDescription description = new ImageDescription();
            {
                description.width = request.pictureSize[0];
                description.height = request.pictureSize[1];
                description.orientation = orientation;
            }
            pictureImageDescription = description;
            pictureCaptureObserver.onImageConfigured(description, null);
        }
        // Each later step aborts after sendError, so onActive is posted only once preview start
        // and post-configuration both succeed. The flags carry doConfigureSession's result into
        // doPostConfigureSession.
        try {
            device.doStartPreview();
        } catch (Exception ex) {
            sendError(ex);
            return;
        }
        try {
            device.doPostConfigureSession(flags);
        } catch (Exception ex) {
            sendError(ex);
            return;
        }
        sendActive();
    }

    void doShutter() {
    }

    /**
     * The display surface must be set before onConfigured is posted; on failure only
     * onConfigureFailed is sent.
     */
    void doStart() {
        try {
            device.doSetPreviewDisplay(holder);
        } catch (Exception ex) {
            sendError(ex);
            return;
        }
        sendConfigured();
    }

    /**
     * Stop errors are reported, but teardown continues: buffers are released, a pending focus gets
     * false, and onClosed is posted.
     */
    void doStop() {
        try {
            device.doStopPreview();
        } catch (Exception ignore) {
            sendError(ignore);
        }
        doReleasePreviewBuffers();
        doAutoFocusResponse(false);
        closed = true;
        sendClosed();
    }

    void setPreviewReceivers(@Nullable List<PreviewCallback> previewReceivers) {
        this.previewReceivers = previewReceivers;
    }

    public void setRepeatingRequest(CaptureRequest1 request) {
        this.device.onSetRepeatingRequest(this, request);
    }

    /**
     * onConfigureFailed also carries errors from focus, capture, preview restart and stop, not
     * only from configuration.
     */
    public interface StateCallback {

        void onActive(CameraCaptureSession1 sess);

        void onClosed(CameraCaptureSession1 sess);

        void onConfigureFailed(CameraCaptureSession1 sess, Exception cause);

        void onConfigured(CameraCaptureSession1 sess);
    }
}
