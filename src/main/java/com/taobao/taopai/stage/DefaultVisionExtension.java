/*
 * Passes camera preview frames to a face detector, at most one per rendered frame, and publishes
 * the results to the host as vision data. Preview frames go to the vision executor, where only the
 * newest is kept. On each frame enter, the old vision data is cleared and a request for the host's
 * scheduled timestamp is queued on the same executor. doRequest hands the held image to the
 * detector once both a request and an image exist and the image is not older than the request.
 * Detector results return through updateFaceInfo, are applied on the host's command queue, and
 * notify the host when it has a pending frame.
 */
package com.taobao.taopai.stage;

import android.media.Image;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.api.media.camera.PreviewCallback;
import com.taobao.tixel.api.camera.Camera3;
import com.taobao.tixel.detect.Detector;
import com.taobao.tixel.log.Logger;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public class DefaultVisionExtension
    extends AbstractExtension
    implements PreviewCallback, Camera3, Closeable
{
    private static final String TAG = "VisionXT";

    private final DataHost visionData = new DataHost();

    private ExtensionHost host;

    /**
     * Holds at most one image: each new frame releases the previous one. Images arrive with their
     * reference passed in, and leave either released or handed to the detector.
     */
    private final ArrayList<TimedImage<?>> images = new ArrayList<>();
    private final Executor visionExecutor;
    private Detector faceWorker;

    /**
     * Long.MAX_VALUE means no request is pending.
     */
    private long requestTimestamp = Long.MAX_VALUE;

    public DefaultVisionExtension(@NonNull ExtensionHost host, @NonNull Detector faceWorker, @NonNull Executor visionExecutor) {
        this.host = host;
        this.faceWorker = faceWorker;
        this.visionExecutor = visionExecutor;
        if (null != faceWorker) {
            faceWorker.setResultCallback(this::updateFaceInfo);
        }
    }

    private void doClear() {
        for (AtomicRefCounted image : images) {
            image.release();
        }
        images.clear();
    }

    private void doClearRequest() { // NOPMD
        requestTimestamp = Long.MAX_VALUE;
    }

    private void doReceiveFrame(@PassRef TimedImage<?> image) {
        // The newest frame replaces any held one, and a pending request is then tried against it.
        doClear();
        images.add(image);
        doRequest();
    }

    private void doRequest() {
        if (Long.MAX_VALUE == requestTimestamp) {
            return;
        }
        if (images.isEmpty()) {
            return;
        }

        final TimedImage<?> image = images.get(0);
        // Only android.media.Image frames are checked by timestamp; other frames serve any pending
        // request.
        if (image.get() instanceof Image) {
            final long timestamp = getTimestamp(image);
            // For example, with a request for 2000, an image at 1500 is released and the request
            // stays pending for a newer frame, while an image at 2500 logs a warning and is
            // analyzed.
            if (timestamp < requestTimestamp) {
                doClear();
                Logger.formatWarn(TAG, "waiting for frame %d < %d", timestamp, requestTimestamp);
                return;
            }
            if (timestamp > requestTimestamp) {
                Logger.formatWarn(TAG, "missed frame %d > %d", timestamp, requestTimestamp);
            }
        }

        doClearRequest();
        // The list is cleared without calling release, so the held reference passes on to analyze.
        images.clear();

        faceWorker.analyze(image);
    }

    private void doRequestDataForTime(long timestamp) {
        requestTimestamp = timestamp;
        doRequest();
    }

    private void doUpdateFaceData(ResourceView data, long timestamp) {
        visionData.set(data, timestamp);
        // Progress is signalled only when the host reports a pending frame.
        if (host.hasPendingFrame()) {
            host.notifyProgress();
        }
    }

    private long getTimestamp(TimedImage<?> image) {
        final Image img = (Image)image.get();
        // Stays 0 if the image is already closed, which is older than any positive request, so
        // doRequest drops that frame.
        long timestamp = 0;
        try {
            timestamp = img.getTimestamp();
        } catch (IllegalStateException e) {
            Logger.error(TAG,"getTimestamp "+e.getMessage());
        }
        return timestamp;
    }

    private void updateFaceInfo(ResourceView data, long timestamp) {
        // Detector results are applied on the command queue thread, not the thread that delivered
        // them.
        host.getCommandQueue().enqueue(() -> doUpdateFaceData(data, timestamp));
    }

    @Override
    public void close() {
    }

    @Override
    public PreviewCallback getBufferConsumer() {
        return this;
    }

    @Override
    protected void onCreate() {
        host.setVisionData(visionData);
    }

    @Override
    protected void onFrameEnter() {
        // Data from the previous frame is cleared before data for this frame's timestamp is
        // requested.
        visionData.doClear();
        // The timestamp is read here on the frame side and carried into the executor task.
        final long timestamp = host.getScheduleInTimestamp();
        visionExecutor.execute(() -> doRequestDataForTime(timestamp));
    }

    @Override
    protected void onFrameExit() {
    }

    @Override
    public void onPreviewConfigure(ImageDescription description) {
    }

    @Override
    public void onPreviewFrame(@PassRef TimedImage<?> image) {
        visionExecutor.execute(() -> doReceiveFrame(image));
    }

    @Override
    protected void release() {
        if (null != faceWorker) {
            faceWorker.release();
        }
    }

    @Override
    public void setDeviceOrientation(int rotation) {
        if (null != faceWorker) {
            faceWorker.setDeviceOrientation(rotation);
        }
    }
}
