/*
 * Captures one rendered frame as a Bitmap. The public methods run on the caller's thread and hand
 * their work to the command queue's thread. capture opens a tracker action and posts doCapture,
 * which replaces any previous render output and ImageReader with a new pair sized picWidth by
 * picHeight and makes the reader's surface the host's render output. When the rendered image
 * arrives, the listener copies its first plane into a new ARGB_8888 bitmap and posts
 * doCaptureResult, which closes the tracker action and passes the bitmap to the capture callback.
 * The size must be set through setDesiredPicSize first, because ImageReader.newInstance rejects
 * zero dimensions.
 */
package com.taobao.taopai.stage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.api.function.TixelConsumer;
import com.taobao.tixel.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BitmapOutputExtension2 extends AbstractExtension {

    private static final String TAG = "BitmapOutputExtension";

    private final ExtensionHost host;
    /**
     * Its handler thread runs doCapture, the image listener and result delivery, so the fields
     * below are changed there, apart from release and the capture bookkeeping.
     */
    protected final DefaultCommandQueue commandQueue;
    private TixelConsumer<Bitmap> captureCallback;
    private ImageReader imageReader;
    private RenderOutput currentOutput;
    /**
     * Name of the tracker action opened in capture and closed when the bitmap is delivered; null
     * disables tracking.
     */
    private String captureAction = null;
    private int picWidth;
    private int picHeight;

    /**
     * Elapsed real time of the latest capture call, used only to log the latency until the image
     * arrives.
     */
    private long mStartTime;

    public BitmapOutputExtension2(ExtensionHost host) {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    @SuppressLint("WrongConstant")
    private void doCapture() {
        // The same handler receives image callbacks, so the listener and the result delivery run
        // on the queue thread.
        Handler commandHandler = commandQueue.getHandler();
        // The host is detached from the old output before that output is closed, so the host's
        // render target is never an output that has already been closed.
        if (null != currentOutput) {
            host.setRenderOutput(null, 0, 0);
            currentOutput.close();
            currentOutput = null;
        }
        if (null != imageReader) {
            imageReader.setOnImageAvailableListener(null, commandHandler);
            imageReader.close();
            imageReader = null;
        }
        // Create a new ImageReader.
        ImageReader reader = ImageReader.newInstance(picWidth, picHeight, PixelFormat.RGBA_8888, 2);
        imageReader = reader;
        imageReader.setOnImageAvailableListener(reader0 -> {
            Logger.info("BitmapOutputExtension","onImageAvailable 2 = "+(SystemClock.elapsedRealtime() - mStartTime));
            Image image = guardedAcquireNextImage(reader0);
            if (null == image) {
                return;
            }
            final int imageWidth = image.getWidth();
            final int imageHeight = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            final int byteStride = planes[0].getPixelStride();
            final int rowStride = planes[0].getRowStride();
            // Despite its name, this value is the row length in pixels, not bytes per pixel; for
            // example, a row stride of 4352 bytes with 4-byte pixels gives 1088, so a 1080-wide
            // image has 8 padding pixels per row, which the copy skips.
            final int pixelStride = rowStride / byteStride;
            Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            BitmapNative.copyPixelsFromBuffer(bitmap, buffer, imageWidth, imageHeight, pixelStride);
            // The bitmap is delivered in a separate task, so the consumer runs after this listener
            // has closed the image.
            commandHandler.post(() -> doCaptureResult(bitmap));
            ((Buffer) buffer).clear();
            image.close();
        }, commandHandler);
        GraphicsDevice device = commandQueue.getDevice();
        try {
            // On failure this is logged and the method returns before calling setRenderOutput, so
            // the host is left without a capture output.
            currentOutput = device.createWindowSurfaceRenderOutput(imageReader.getSurface());
        }catch (Exception e){
            Logger.error(TAG,"surface maybe invalid",e);
            return;
        }

        // From here the host renders into the reader's surface at picture size, so its next frame
        // produces the image handled above.
        host.setRenderOutput(currentOutput, picWidth, picHeight);
    }

    private void doCaptureResult(Bitmap bitmap) {
        if (null != captureAction) {
            host.getTracker().sendActionEnd(captureAction);
        }
        // Read into a local once, so a callback replaced between the null check and the call
        // cannot turn null.
        TixelConsumer<Bitmap> captureCallback = this.captureCallback;
        if (null != captureCallback) {
            captureCallback.accept(bitmap);
        }
    }

    private void doSetOutputRect(int x, int y, int w, int h) {
        host.setOutputRect(x, y, w, h);
    }

    private void doSetOutputSize(int w, int h) {
        picWidth = w;
        // The host canvas gets the same size as the reader, so the rendered frame fills the
        // captured image.
        picHeight = h;
        host.setCanvasSize(picWidth, picHeight);
    }

    private void doSetScreenViewRect(int x, int y, int w, int h) {
        host.setScreenViewPort(x, y, w, h);
    }

    /**
     * Acquires the next image, reporting any failure and returning null instead.
     */
    @Nullable
    private static Image guardedAcquireNextImage(@NonNull ImageReader reader) {
        try {
            return reader.acquireNextImage();
        } catch (Throwable e) {
            Trackers.sendError(0, e);
            return null;
        }
    }

    public void capture() {
        capture("photo_capture");
    }

    public void capture(String action) {
        // The start time is taken before posting, so the logged latency includes the wait in the
        // queue.
        mStartTime = SystemClock.elapsedRealtime();
        captureAction = action;
        if (null != captureAction) {
            host.getTracker().sendActionBegin(captureAction);
        }
        commandQueue.getHandler().post(this::doCapture);
    }

    public void export() {
        capture("export");
    }

    @Override
    public void release() {
        // Runs on the calling thread; as in doCapture, the host is detached before the output is
        // closed.
        host.setRenderOutput(null, 0, 0);
        if (null != currentOutput) {
            currentOutput.close();
            currentOutput = null;
        }
        if (null != imageReader) {
            imageReader.setOnImageAvailableListener(null, commandQueue.getHandler());
            imageReader.close();
            imageReader = null;
        }
    }

    public void setCaptureCallback(TixelConsumer<Bitmap> captureCallback) {
        this.captureCallback = captureCallback;
    }

    public void setDesiredPicSize(int w, int h) {
        // The size is applied on the queue thread and is used by the next doCapture for the reader
        // dimensions.
        commandQueue.enqueue(() -> doSetOutputSize(w, h));
    }

    public void setPicOutputRect(int x, int y, int w, int h) {
        commandQueue.enqueue(() -> doSetOutputRect(x, y, w, h));
    }

    public void setScreenViewRect(int x, int y, int w, int h) {
        commandQueue.enqueue(() -> doSetScreenViewRect(x, y, w, h));
    }
}
