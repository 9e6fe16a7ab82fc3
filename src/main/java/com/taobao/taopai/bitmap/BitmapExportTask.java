/*
 * Converts one YUV frame held in a ref-counted ByteBuffer into an ARGB_8888 bitmap with
 * RenderScript on a background thread, optionally crops and rotates it, then compresses it to a
 * file or a byte array. Callers configure it through the setters before execute; setInput is
 * required because conversion reads image, width, height and format. doInBackground publishes the
 * converted bitmap as progress before compressing, then returns the output File, a byte[] or the
 * Exception it caught, so the result has to be checked by its type.
 */
package com.taobao.taopai.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.taobao.taopai.ref.AtomicRefCounted;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapExportTask extends AsyncTask<Void, Bitmap, Object> {

    /**
     * An empty rect, the default, means the whole frame; coordinates are in unrotated input
     * pixels.
     */
    private final Rect crop = new Rect();
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private AtomicRefCounted<ByteBuffer> image;
    private int format;
    private int width;
    private int height;
    private int rotation = 0;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int quality = 100;
    private File outputPath;

    public BitmapExportTask(Context context) {
        // Keeps only the application context, so the running task does not hold the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    private byte[] doByteArrayOutput(Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, baos);
        return baos.toByteArray();
    }

    private Bitmap doConversion(final RenderScript rs) {
        int left = 0;
        int top = 0;
        int right;
        int bottom;

        if (crop.isEmpty()) {
            right = width;
            bottom = height;
        } else {
            left = crop.left;
            top = crop.top;
            right = crop.right;
            bottom = crop.bottom;
        }

        final Allocation ain = newInputAllocation(rs);
        final ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.RGBA_8888(rs));

        final Bitmap inter = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Allocation aout = Allocation.createFromBitmap(rs, inter);

        yuvToRgbIntrinsic.setInput(ain);
        yuvToRgbIntrinsic.forEach(aout);
        aout.copyTo(inter);

        // The intrinsic and both allocations are released once the pixels are in the bitmap; the
        // RenderScript context itself is destroyed by getInput.
        yuvToRgbIntrinsic.destroy();
        ain.destroy();
        aout.destroy();

        final int cropWidth = right - left;
        final int cropHeight = bottom - top;

        final int resultWidth;
        final int resultHeight;
        // Quarter turns swap the sides: a 640x480 crop rotated by 90 gives a 480x640 result.
        if (rotation == 90 || rotation == 270) {
            resultWidth = cropHeight;
            resultHeight = cropWidth;
        } else {
            resultWidth = cropWidth;
            resultHeight = cropHeight;
        }

        // With no crop and no rotation the converted bitmap is returned as is, skipping a second
        // bitmap.
        if (this.width != cropWidth || this.height != cropHeight || rotation != 0) {
            final Bitmap result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);

            // move the crop center to the origin, rotate, then center in the result
            Matrix matrix = new Matrix();
            // For crop 100,50,740,530 and rotation 90, the crop center 420,290 moves to the
            // origin, turns, then moves to 240,320, the center of the 480x640 result.
            matrix.setTranslate(-(left + right) / 2, -(top + bottom) / 2);
            matrix.postRotate(rotation);
            matrix.postTranslate(resultWidth / 2, resultHeight / 2);

            final Canvas canvas = new Canvas(result);
            canvas.drawBitmap(inter, matrix, null);

            // The full-frame bitmap is recycled here because only the cropped copy leaves this
            // method.
            inter.recycle();
            return result;
        } else {
            return inter;
        }
    }

    private void doFileOutput(Bitmap bitmap, File path) throws IOException {
        final FileOutputStream fos = new FileOutputStream(path);
        try {
            bitmap.compress(compressFormat, quality, fos);
        } finally {
            fos.close();
        }
    }

    private Bitmap getInput() {
        // A fresh RenderScript context is made per call and destroyed in finally, even when
        // conversion throws.
        final RenderScript rs = RenderScript.create(context);
        try {
            return doConversion(rs);
        } finally {
            rs.destroy();
        }
    }

    private Allocation newInputAllocation(RenderScript rs) {
        final Type t = new Type.Builder(rs, Element.YUV(rs)).setYuvFormat(format).setX(width).setY(height).create();

        // array() requires a buffer backed by an accessible array, and its whole backing array is
        // copied into the allocation.
        final byte[] osrc = image.get().array();
        final Allocation ain = Allocation.createTyped(rs, t, Allocation.USAGE_SCRIPT);
        ain.copyFrom(osrc);

        return ain;
    }

    @Override
    protected Object doInBackground(Void... none) {
        // Exceptions are returned rather than thrown, so the caller receives them as the task
        // result.
        final Bitmap bitmap;
        try {
            bitmap = getInput();
        } catch (Exception e) {
            return e;
        }

        // The bitmap is published before compression, so a progress handler can show it while the
        // output is written.
        publishProgress(bitmap);

        try {
            if (outputPath != null) {
                doFileOutput(bitmap, outputPath);
                return outputPath;
            } else {
                return doByteArrayOutput(bitmap);
            }
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Coordinates are left, top, right, bottom in input pixels; setting an empty rect restores
     * whole-frame output.
     */
    public void setCrop(int left, int top, int right, int bottom) {
        crop.set(left, top, right, bottom);
    }

    public void setInput(AtomicRefCounted<ByteBuffer> image, int w, int h, int format) {
        this.image = image;
        this.width = w;
        this.height = h;
        this.format = format;
    }

    public void setOutput(Bitmap.CompressFormat compressFormat, int quality) {
        this.compressFormat = compressFormat;
        this.quality = quality;
    }

    public void setOutputPath(File outputPath) {
        this.outputPath = outputPath;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
