/*
 * Runs face detection on a caller-supplied HandlerThread. Every public method only sends a message
 * or posts a runnable to one Handler, so the net, face info, orientation and result consumer are
 * touched only on that looper. The constructor queues initialization, which starts NetLoader. The
 * prepared net comes back as an initialize-complete message, and applyFaceNet installs it or
 * releases it if the worker is closed. processImage unwraps each frame in detectImage, runs
 * FaceResultConverter and hands the view to a callback before releasing the frame. Frames detected
 * before the net is installed reach the converter with a null net and yield an empty view.
 */
package com.taobao.tixel.detect.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.AliNNKitBaseNet;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.android.graphics.PixelFormatUtil;
import com.taobao.tixel.detect.ConfiguredDetector;
import com.taobao.tixel.detect.Detector;
import com.taobao.tixel.function.TimedConsumer;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;

public class FaceDetectWorker extends ConfiguredDetector implements Handler.Callback {

    // handler message codes
    private static final int WHAT_INITIALIZE = 0;
    private static final int WHAT_ANALYZE = 1;
    private static final int WHAT_INITIALIZE_COMPLETE = 2;
    private static final int WHAT_RESULT_CALLBACK = 3;
    private static final int WHAT_DEVICE_ORIENTATION = 4;
    private static final int WHAT_CLOSE = 5;

    private final DetectListener listener;
    private final Handler handler;
    /**
     * Null until applyFaceNet installs the prepared net, and null again after doClose; isClosed
     * reads it together with netLoader.
     */
    private FaceDetectionNet faceNet;
    /**
     * Created only when the config asks for face info; while it is set, the converter returns a
     * view that holds only the face count and no buffer.
     */
    private NativeFaceInfo faceInfo;
    private boolean withFaceInfo;
    /**
     * Device rotation in degrees, 0 until a setDeviceOrientation message is handled; it is passed
     * to the converter for every frame.
     */
    private int deviceOrientation;
    /**
     * Receives results of frames analyzed without their own callback; while it is null, such
     * frames are released without detection.
     */
    private TimedConsumer<ResourceView> resultConsumer;
    private final Tracker tracker;
    /**
     * Set by the first reported error, so only that error reaches the tracker; later errors are
     * only logged.
     */
    private boolean hasError;
    /**
     * Nulled by doClose after cancelling; a null here together with a null faceNet marks the
     * worker as closed.
     */
    private NetLoader netLoader;

    /**
     * @param looper user provided precreated looper, its callbacks occur in it
     */
    public FaceDetectWorker(
            @NonNull  Detector.DetectConfig config,
            @NonNull Context context,
            @NonNull HandlerThread looper,
            @NonNull Tracker tracker,
            @Nullable DetectListener listener
    ) {
        super(config);
        this.listener = listener;
        this.tracker = tracker;
        withFaceInfo = config.withFaceInfo;
        // Bound to the supplied thread's looper, so handleMessage and posted runnables all run on
        // that thread in queue order.
        this.handler = new Handler(looper.getLooper(), this);
        this.netLoader = new NetLoader(context, config);
        // Initialization is queued ahead of any message sent after construction, so NetLoader
        // starts before any frame or close is handled.
        this.handler.obtainMessage(WHAT_INITIALIZE).sendToTarget();
    }

    private void reportError(Throwable error)
    {
        Logger.error("FaceWorker", "", error);
        if (!hasError) {
            tracker.sendError(error);
            hasError = true;
        }
    }

    private void applyFaceNet(FaceDetectionNet net)
    {
        // A net arriving after doClose is released instead of installed; this covers a net whose
        // message was sent before cancel took effect.
        if (isClosed()) {
            net.release();
            return;
        }
        faceNet = net;
        if(withFaceInfo){
            faceInfo=new NativeFaceInfo();
        }
        // A failure to set the threshold is only logged, and the net stays installed.
        try {
            net.setSmoothThreshold(0.2f);
        } catch (Throwable error) {
            Logger.error("FaceWorker", "unable to set smooth threshold", error);
        }
    }

    private ResourceView detectImage(TimedImage<?> image)
    {
        Object data = image.get();
        int orientation;
        int height;
        int width;
        ByteBuffer buffer;
        int format;
        Bitmap bitmap = null;
        orientation = image.getOrientation();
        // Camera images must be YUV_420_888; only the Y plane is passed, with its row stride as
        // the width, so any row padding counts as pixels.
        if (data instanceof Image) {
            Image image0 = (Image) data;
            format = image0.getFormat();
            if (ImageFormat.YUV_420_888 != format) {
                throw new IllegalArgumentException("unsupported image format: "+format);
            }
            Image.Plane plane = image0.getPlanes()[0];
            buffer = plane.getBuffer();
            width = plane.getRowStride();
            height = image0.getHeight();
        } else if (data instanceof Bitmap) {
            bitmap = (Bitmap) data;
            Bitmap.Config config = bitmap.getConfig();
            if (Bitmap.Config.ARGB_8888 != config) {
                throw new IllegalArgumentException("unsupported bitmap format: "+config);
            }
            // lockPixels fills the info array that the getters below read; the width comes from
            // the byte stride, e.g. a 4096-byte stride with 4 channels gives 1024.
            int[] intArray = new int[5];
            buffer = BitmapNative.lockPixels(bitmap, intArray);
            format = BitmapNative.getFormat(intArray);
            int pixelSize = PixelFormatUtil.getChannelCount(format);
            width = BitmapNative.getStride(intArray) / pixelSize;
            height = BitmapNative.getHeight(intArray);
            orientation = image.getOrientation();
        } else {
            buffer = (ByteBuffer) data;
            width = image.getWidth();
            height = image.getHeight();
            format = ImageFormat.NV21;
        }
        try {
            return FaceResultConverter.detectFaces(faceNet, buffer, format, width, height, orientation, deviceOrientation, faceInfo);
        } finally {
            if (null != bitmap) {
                BitmapNative.unlockPixels(bitmap);
            }
        }
    }

    private void processImage(@PassRef TimedImage<?> image, TimedConsumer<ResourceView> callback)
    {
        long timestamp = image.getTimestamp();
        // Without a callback no detection runs, and the frame is only released.
        if (null != callback) {
            notifyDetectBegin(timestamp);
            ResourceView result;
            try
            {
                result = detectImage(image);
            } catch (Throwable error) {
                result = ResourceView.EMPTY;
                reportError(error);
            }
            notifyDetectEnd(timestamp);
            callback.accept(result, timestamp);
        }
        // On both paths the frame is released after the callback returns.
        image.release();
    }

    private void runProcess(TimedImage frame, TimedConsumer callback)
    {
        processImage(frame, callback);
    }

    private void doClose()
    {
        // Native objects are released here; cancelling the loader makes deliverNet release any net
        // that arrives later.
        if (null != faceNet) {
            faceNet.release();
            faceNet = null;
        }
        if (null != faceInfo){
            faceInfo.release();
            faceInfo = null;
        }
        if (netLoader != null) {
            netLoader.cancel();
            netLoader = null;
        }
        // Clearing the consumer means WHAT_ANALYZE frames still queued behind the close are only
        // released.
        resultConsumer = null;
    }

    private void doInitialize()
    {
        // Runs from the constructor's first message, so netLoader is still set here.
        final NetLoader loader = netLoader;
        loader.start();
    }

    private void notifyDetectBegin(long timestamp)
    {
        DetectListener client = listener;
        if (null != client) {
            client.onDetectBegin(timestamp);
        }
    }

    private void notifyDetectEnd(long timestamp)
    {
        DetectListener client = listener;
        if (null != client) {
            client.onDetectEnd(timestamp);
        }
    }

    private boolean isClosed()
    {
        // Before the net arrives netLoader is set, and after it arrives faceNet is also set, so
        // only doClose makes both null.
        return (null == faceNet) && (null == netLoader);
    }

    private void applyDeviceOrientation(int angleInDegrees)
    {
        this.deviceOrientation = angleInDegrees;
    }

    @Override
    public long analyzeAsync(@PassRef TimedImage<?> frame, TimedConsumer<ResourceView> callback)
    {
        // The frame's timestamp is returned at once, before detection runs.
        long timestamp = frame.getTimestamp();
        // Without a callback the frame goes through WHAT_ANALYZE and uses whatever resultConsumer
        // is set when it is handled. With a callback a runnable is posted to the same queue, so
        // frames keep their order either way.
        if (callback == null) {
            this.handler.obtainMessage(WHAT_ANALYZE, frame).sendToTarget();
        }
        else {
            this.handler.post(() -> this.runProcess(frame, callback));
        }
        return timestamp;
    }

    @Override
    public void setResultCallback(TimedConsumer<ResourceView> callback)
    {
        // Sent as a message, so the consumer changes in queue order relative to frames already
        // sent.
        this.handler.obtainMessage(WHAT_RESULT_CALLBACK, callback).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Posted runnables bypass this method; every message, known or not, is reported as
        // handled.
        switch (msg.what) {
            case WHAT_RESULT_CALLBACK:
                resultConsumer = (TimedConsumer<ResourceView>) msg.obj;
                break;
            case WHAT_INITIALIZE:
                doInitialize();
                break;
            case WHAT_INITIALIZE_COMPLETE:
                applyFaceNet((FaceDetectionNet) msg.obj);
                break;
            case WHAT_DEVICE_ORIENTATION:
                applyDeviceOrientation(msg.arg1);
                break;
            case WHAT_CLOSE:
                doClose();
                break;
            case WHAT_ANALYZE:
                processImage((TimedImage) msg.obj, resultConsumer);
                break;
        }
        return true;
    }

    /**
     * Receives the prepared net through the library callbacks and forwards it to the worker thread
     * unless cancel ran first.
     */
    private class NetLoader implements NetPreparedListener {
        private final Context context;
        private final String authCode;
        private final FaceDetectionNet.FaceCreateConfig faceConfig;
        /**
         * Read and written only inside the synchronized deliverNet and cancel, so each net is
         * either released here or was posted before cancellation.
         */
        @GuardedBy("{this}")
        private boolean cancelled;

        public NetLoader(Context context, DetectConfig config)
        {
            this.context = context;
            this.authCode = config.authCode;
            faceConfig = new FaceDetectionNet.FaceCreateConfig();
            // mode 2 selects video detection
            faceConfig.mode = config.mode != 2 ?
                    FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_IMAGE :
                    FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;
        }

        public synchronized void deliverNet(FaceDetectionNet net)
        {
            if (cancelled) {
                net.release();
            }
            else {
                handler.obtainMessage(WHAT_INITIALIZE_COMPLETE, net).sendToTarget();
            }
        }

        public synchronized void cancel()
        {
            cancelled = true;
        }

        @Override
        public void onFailed(Throwable throwable) {
            tracker.sendError(throwable);
        }

        @Override
        public void onProgressUpdate(int i) {

        }

        @Override
        public void onSucceeded(AliNNKitBaseNet net) {
            deliverNet((FaceDetectionNet)net);
        }

        /**
         * Called on the worker thread from doInitialize; the outcome arrives through the callbacks
         * above.
         */
        public void start()
        {
            FaceDetectionNet.prepareFaceNet(context, faceConfig, authCode, this);
        }
    }

    @Override
    public void release()
    {
        // Close is queued, so frames sent earlier are still processed with the net.
        this.handler.sendEmptyMessage(WHAT_CLOSE);
    }


    @Override
    public void setDeviceOrientation(int angleInDegrees)
    {
        // The angle travels in arg1; the second argument is unused.
        this.handler.obtainMessage(WHAT_DEVICE_ORIENTATION, angleInDegrees, 0).sendToTarget();
    }
}
