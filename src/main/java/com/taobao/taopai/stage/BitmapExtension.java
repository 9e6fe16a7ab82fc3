/*
 * Feeds a still bitmap into the host's pipeline as its source image. setBitmap copies the crop
 * into ints and enqueues doSetImage on the host command queue. There the output size and an
 * orientation/crop matrix are worked out, and the bitmap is drawn through a Surface onto the image
 * host's SurfaceTexture. When a detector is given, each image is also sent for analysis, and a
 * result is stored in the vision data only if its sequence matches the latest request. Frames are
 * scheduled when the image host becomes ready, or after a frame leaves the image dirty.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.detect.Detector;
import com.taobao.tixel.graphics.GraphicsUtil;
import com.taobao.tixel.log.Logger;

public final
class BitmapExtension extends AbstractExtension
implements OnReadyStateChangedCallback {

    private static final String TAG = "BitmapExtension";

    private final ExtensionHost host;

    private final Detector visionWorker;

    private final DataHost visionData;

    private SurfaceTextureImageHost image;

    private Bitmap bitmap;

    /**
     * Holds ExifInterface orientation constants; the initial 0 falls into the default, identity
     * case of setMatrix.
     */
    private int orientation = 0;

    /**
     * width and height are the size of the drawn output after cropping or orientation swap, not
     * the raw bitmap size.
     */
    private int width;

    private int height;

    private final Rect cropRect = new Rect();

    private final Matrix transform = new Matrix();

    private float renderTimestamp = 0;

    /**
     * Incremented once per image and used as the detector frame's timestamp.
     */
    private long sequence = 0;

    public BitmapExtension(
        @NonNull ExtensionHost host,
        @Nullable Detector visionWorker
    ) {
        this.host = host;
        this.visionWorker = visionWorker;
        this.visionData = new DataHost();
    }

    public void setBitmap(Bitmap bitmap) {
        this.setBitmap(bitmap, null);
    }

    public void setBitmap(Bitmap bitmap, @Nullable Rect cropRect) {
        // Orientation 1 is ExifInterface.ORIENTATION_NORMAL, so this overload draws the bitmap
        // unrotated.
        this.setBitmap(bitmap, 1, cropRect);
    }

    public void setBitmap(Bitmap bitmap, int orientation) {
        this.setBitmap(bitmap, orientation, null);
    }

    public void setBitmap(Bitmap bitmap, int orientation, @Nullable Rect cropRect) {
        this.setBitmap(bitmap, orientation, cropRect, 0);
    }

    public void setBitmap(
            Bitmap bitmap,
            int orientation,
            @Nullable Rect cropRect,
            float renderTimestamp
    ) {
        this.renderTimestamp = renderTimestamp;

        // The crop is copied into ints so the caller may reuse its Rect after this returns. A null
        // crop becomes all zeros, which doSetImage treats as no crop because its width and height
        // are not positive.
        int l = (null != cropRect) ? cropRect.left : 0;
        int t = (null != cropRect) ? cropRect.top : 0;
        int r = (null != cropRect) ? cropRect.right : 0;
        int b = (null != cropRect) ? cropRect.bottom : 0;

        // All image state changes happen in doSetImage on the command queue, the same queue that
        // carries vision results.
        this.host.getCommandQueue().enqueue(
                () -> doSetImage(
                        bitmap,
                        orientation,
                        l,
                        t,
                        r,
                        b
                )
        );
    }

    @Override
    protected void onCreate() {
        DefaultCommandQueue commandQueue = this.host.getCommandQueue();

        this.image = new SurfaceTextureImageHost(
            commandQueue,
            this
        );
        // The image host is registered before doSendImage, so a bitmap set before onCreate is
        // drawn right away.
        this.host.setSourceImage(this.image);

        if (null != this.visionWorker) {
            this.host.setVisionData(this.visionData);
        }

        doSendImage();
    }

    @Override
    protected void onDestroy() {
        // The host's source is cleared before the image host is released.
        this.host.setSourceImage(null);
        if (null != this.image) {
            this.image.release();
            this.image = null;
        }
    }

    @Override
    protected void onFrameExit() {
        // When a frame leaves the image dirty, it is cleared and one more frame is scheduled.
        if (null != this.image && this.image.isDirty()) {
            this.image.doClear();

            scheduleFrame();
        }
    }

    @Override
    public void onReadyStateChanged(Object host) {
        /* the imageHost have become ready */
        if (null != this.image && this.image.isReady()) {
            // If the host already has a pending frame, it is only notified of progress, so no
            // second frame is scheduled.
            if (this.host.hasPendingFrame()) {
                this.host.notifyProgress();
            } else {
                scheduleFrame();
            }
        }
    }

    @Override
    protected void release() {
        if (null != this.visionWorker) {
            this.visionWorker.release();
        }
    }

    private void scheduleFrame() {
        ScheduleData scheduleData = new ScheduleData();
        scheduleData.outTimestamp = this.renderTimestamp;
        this.host.scheduleFrame(scheduleData);
    }

    private void doSetImage(
            Bitmap bitmap,
            int orientation,
            int cropLeft,
            int cropTop,
            int cropRight,
            int cropBottom
    ) {
        this.sequence++;
        this.bitmap = bitmap;
        this.orientation = orientation;
        this.cropRect.set(cropLeft, cropTop, cropRight, cropBottom);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // A crop takes precedence over orientation when sizing. With no crop, swapped orientations
        // exchange the sides, so a 400x300 bitmap with ROTATE_90 gives 300x400.
        if ((this.cropRect.width() > 0) && (this.cropRect.height() > 0)) {
            this.width = this.cropRect.width();
            this.height = this.cropRect.height();
        } else if (GraphicsUtil.isOrientationSwapped(orientation)) {
            this.width = height;
            this.height = width;
        } else {
            this.width = width;
            this.height = height;
        }
        // The matrix is built from the raw bitmap size, not the output size.
        setMatrix(this.transform, orientation, this.cropRect, width, height);
        doSendImage();
    }

    private void doSendImage() {
        if (null == this.image) return;

        // With no image host, no bitmap, or a recycled bitmap, nothing is drawn or analyzed.
        if ((null == this.bitmap) || this.bitmap.isRecycled()) {
            return;
        }

        // Both the image and the vision data are cleared before a new draw and analysis start.
        this.image.doClear();
        this.visionData.doClear();

        if (null != this.visionWorker) {
            final TimedImage frame = new TimedImage<Object>(
                    this.bitmap,
                    /* no-op release */
                    (refObject, closure) -> {
                    }
            );
            frame.setTimestamp(this.sequence);
            frame.setOrientation(this.orientation);

            final long sequence = this.visionWorker.analyzeAsync(
                    frame,
                    (resourceView, timestamp) -> BitmapExtension.this.onVisionResult(resourceView, timestamp)
            );

            // The sequence returned by the detector is recorded, and doVisionResult compares each
            // result against it.
            this.visionData.setSequence(sequence);
        }
        SurfaceTexture output = this.image.getSurfaceTexture();
        // The buffer takes the output size, so anything the matrix places outside it, such as the
        // area beyond a crop, is clipped.
        output.setDefaultBufferSize(this.width, this.height);
        Surface surface = new Surface(output);
        try {
            Canvas canvas = surface.lockCanvas(null);
            try {
                canvas.drawBitmap(this.bitmap, this.transform, null);
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (Exception exception) {
            // Any exception from locking or drawing is logged, and the Surface is still released
            // afterwards.
            Logger.e(TAG, "", exception);
        }
        surface.release();
    }

    private static void setMatrix(
        @NonNull Matrix matrix,
        int orientation,
        @NonNull Rect cropRect,
        int width,
        int height
    ) {
        // For swapped orientations the matrix moves the centre to the origin, rotates, then shifts
        // by (halfHeight, halfWidth). With ROTATE_90 on 400x300, the point (0,0) goes to
        // (-200,-150), rotates to (150,-200), then lands at (300,0), the top-right of the 300x400
        // output.
        final float halfWidth = width / 2.0f;
        final float halfHeight = height / 2.0f;
        matrix.reset();
        switch (orientation) {
            // Undefined and unknown orientation values leave the identity matrix.
            default:
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180, halfWidth, halfHeight);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1, halfWidth, 0);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1, 0, halfHeight);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postTranslate(-halfWidth, -halfHeight);
                matrix.postRotate(270);
                matrix.postScale(1, -1);
                matrix.postTranslate(halfHeight, halfWidth);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postTranslate(-halfWidth, -halfHeight);
                matrix.postRotate(90);
                matrix.postScale(1, -1);
                matrix.postTranslate(halfHeight, halfWidth);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postTranslate(-halfWidth, -halfHeight);
                matrix.postRotate(90);
                matrix.postTranslate(halfHeight, halfWidth);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postTranslate(-halfWidth, -halfHeight);
                matrix.postRotate(270);
                matrix.postTranslate(halfHeight, halfWidth);
                break;
        }
        if ((cropRect.width() > 0) && (cropRect.height() > 0)) {
            // The crop translation is applied after orientation, so crop coordinates are read in
            // the oriented space, and the crop's top-left lands at the output origin.
            matrix.postTranslate(-cropRect.left, -cropRect.top);
        }
    }

    private void onVisionResult(
            ResourceView resourceView,
            long sequence
    ) {
        // Detector results are posted back to the command queue, so the sequence check and the
        // data update run on the same queue as doSetImage.
        this.host.getCommandQueue().enqueue(
                () -> doVisionResult(resourceView, sequence)
        );
    }

    private void doVisionResult(
            ResourceView resourceView,
            long sequence
    ) {
        // A result from an older analysis no longer matches the latest sequence and is dropped.
        if (sequence != this.visionData.getSequence()) return;

        this.visionData.set(resourceView, sequence);
        this.host.notifyProgress();
    }
}
