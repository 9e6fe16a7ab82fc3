/*
 * Captures what the compositor renders as bitmaps. capture posts doCapture to the command queue's
 * handler. doCapture tears down any earlier reader, sizes a new RGBA ImageReader and makes the
 * reader's surface the host's render output. When the next frame lands, the listener copies it
 * into an ARGB_8888 bitmap and posts doCaptureResult. doCaptureResult ends the tracked action,
 * detaches and closes the reader unless continuous, and hands the bitmap to the callback. The size
 * and transform setters go through commandQueue.enqueue, while doCapture and the result run on the
 * queue's handler.
 */
package com.taobao.taopai.stage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Takes a picture of what a camera or video compositor renders: on capture, the next frame is
 * rendered at the desired video size into an image reader and handed to the capture callback as
 * a bitmap. The image export compositor uses {@link BitmapOutputExtension2} instead.
 */
public final class BitmapOutputExtension extends AbstractExtension {
    private static final String TAG = "BitmapOutputExtension";

    public interface CaptureCallback {
        void captured(Bitmap bitmap);
    }

    private final ExtensionHost host;
    private final DefaultCommandQueue commandQueue;
    /** Capture every frame rather than one frame per capture call. */
    private final boolean continuous;
    /** The compositor is the race renderer, which lays out its canvas from the input size. */
    private final boolean raceRenderer;
    private CaptureCallback captureCallback;
    private ImageReader imageReader;
    private RenderOutput currentOutput;
    private String captureAction;
    private int videoWidth;
    private int videoHeight;
    private int inputWidth;
    private int inputHeight;
    private float[] videoTransform;

    public BitmapOutputExtension(ExtensionHost host, boolean continuous, boolean raceRenderer) {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
        this.continuous = continuous;
        this.raceRenderer = raceRenderer;
    }

    public void setCaptureCallback(CaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    /**
     * The size of the captured bitmap.
     */
    public void setDesiredVideoSize(int width, int height) {
        commandQueue.enqueue(() -> {
            videoWidth = width;
            videoHeight = height;
        });
    }

    /**
     * The size of the frames the compositor takes in (the preview size).
     */
    public void setVideoInputSize(int width, int height) {
        commandQueue.enqueue(() -> {
            inputWidth = width;
            inputHeight = height;
        });
    }

    public void setVideoTransform(float[] matrix) {
        commandQueue.enqueue(() -> videoTransform = matrix);
    }

    public void capture() {
        capture("photo_capture");
    }

    public void capture(String action) {
        // The action is kept so doCaptureResult can end the same tracked action; a null action
        // skips tracking at both ends.
        captureAction = action;
        if (null != captureAction) {
            host.getTracker().sendActionBegin(captureAction);
        }
        commandQueue.getHandler().post(this::doCapture);
    }

    @SuppressLint("WrongConstant")
    private void doCapture() {
        Handler commandHandler = commandQueue.getHandler();
        // An earlier capture's output is detached from the host before closeReader closes it, so
        // the host is not left holding a closed output.
        if (null != currentOutput) {
            host.setRenderOutput(null, 0, 0);
        }
        closeReader();
        // A desired size of zero or less falls back to the input size; for example, video 0x0 with
        // input 720x1280 captures at 720x1280. If both sizes are unset, the capture stops here
        // after a log line, and the action begun in capture is not ended.
        int width = videoWidth > 0 ? videoWidth : inputWidth;
        int height = videoHeight > 0 ? videoHeight : inputHeight;
        if (width <= 0 || height <= 0) {
            Logger.error(TAG, "no capture size");
            return;
        }
        // The race renderer lays out its canvas from the input size, so its canvas is set to that
        // size rather than to the capture size.
        if (raceRenderer && inputWidth > 0 && inputHeight > 0) {
            host.setCanvasSize(inputWidth, inputHeight);
        }
        // Up to two images can be held at once; each one is closed right after its pixels are
        // copied.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(reader -> {
            Image image = guardedAcquireNextImage(reader);
            if (null == image) {
                return;
            }
            final int imageWidth = image.getWidth();
            final int imageHeight = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            // Row stride divided by pixel stride gives the row length in pixels, padding included.
            // For example, a 720-wide RGBA image with a 2944-byte row stride gives 736, so 16
            // padding pixels per row are skipped.
            final int pixelStride = planes[0].getRowStride() / planes[0].getPixelStride();
            Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            BitmapNative.copyPixelsFromBuffer(bitmap, buffer, imageWidth, imageHeight, pixelStride);
            ((Buffer) buffer).clear();
            image.close();
            // The result is posted separately, so the delivery runs after this listener has
            // returned and closed the image.
            commandHandler.post(() -> doCaptureResult(bitmap));
        }, commandHandler);
        try {
            // If this fails, the error is logged and the host never gets this output, so no image
            // reaches the listener.
            currentOutput = commandQueue.getDevice().createWindowSurfaceRenderOutput(imageReader.getSurface());
        } catch (Exception e) {
            Logger.error(TAG, "surface maybe invalid", e);
            return;
        }
        host.setRenderOutput(currentOutput, width, height);
    }

    private void doCaptureResult(Bitmap bitmap) {
        if (null != captureAction) {
            host.getTracker().sendActionEnd(captureAction);
        }
        // In continuous mode the reader stays attached, so every later frame produces another
        // bitmap and another callback.
        if (!continuous) {
            host.setRenderOutput(null, 0, 0);
            closeReader();
        }
        // The callback is read once into a local, so the null check and the call see the same
        // object.
        CaptureCallback callback = this.captureCallback;
        if (null != callback) {
            callback.captured(bitmap);
        }
    }

    @Nullable
    private static Image guardedAcquireNextImage(@NonNull ImageReader reader) {
        try {
            return reader.acquireNextImage();
        } catch (Throwable e) {
            Trackers.sendError(0, e);
            return null;
        }
    }

    private void closeReader() {
        if (null != currentOutput) {
            currentOutput.close();
            currentOutput = null;
        }
        if (null != imageReader) {
            // The listener is removed before close, so the closed reader delivers no more images
            // here.
            imageReader.setOnImageAvailableListener(null, commandQueue.getHandler());
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public void release() {
        host.setRenderOutput(null, 0, 0);
        closeReader();
    }
}
