/*
 * Loads an image from an absolute file path, or from the app's assets for any other path, in two
 * stages. loadInfo reads only the bounds and EXIF rotation, and loadBmp decodes the pixels. The
 * pixels are optionally downsampled toward limitSize, then rotated upright and scaled to the goal
 * size. The shared BitmapFactory.Options carries the bounds from the first stage into the second,
 * so loadBmp relies on loadInfo having run, and load keeps that order.
 */
package com.alibaba.marvel.java;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.InputStream;

@Keep
public class CImage {
    private final String path;
    private final Context context;

    private boolean isAssets = false;
    private boolean isInfoLoadSuccess = false;
    private boolean isBmpLoadSuccess = false;

    /**
     * 0 disables the limit; otherwise the longer side is reduced toward this value by power-of-two
     * sampling.
     */
    private int limitSize = 0;
    /**
     * Clockwise rotation read from EXIF: 0, 90, 180 or 270.
     */
    private int degrees = 0;

    private Bitmap bmp = null;
    private int wOrigin = 0, hOrigin = 0;
    private int wGoal = 0, hGoal = 0;
    private final BitmapFactory.Options options;

    public CImage(Context context, String path) {
        this.context = context;
        this.path = path;
        options = new BitmapFactory.Options();
        options.inPremultiplied = true;
    }

    private void fetchDegrees() throws IOException {
        // PNG files are treated as unrotated and get no EXIF read.
        if (path.endsWith(".png") || path.endsWith(".PNG")) {
            return;
        }

        ExifInterface exifInterface;
        if (isAssets) {
            // The InputStream constructor of ExifInterface needs API 24, so on older devices asset
            // images stay unrotated.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                InputStream exifStream = context.getAssets().open(path);
                try {
                    exifInterface = new ExifInterface(exifStream);
                } finally {
                    exifStream.close();
                }
            } else {
                return;
            }
        } else {
            exifInterface = new ExifInterface(path);
        }

        int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Other orientation values, including mirrored ones, leave degrees at 0.
        switch (result) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }
    }

    private boolean loadBmp() throws IOException {
        if (isBmpLoadSuccess) {
            return true;
        }

        options.inJustDecodeBounds = false;

        if (limitSize > 0) {
            // 先粗略计算缩放比
            int outWidth = options.outWidth;
            // outWidth and outHeight still hold the raw, unrotated bounds from loadInfo.
            int outHeight = options.outHeight;

            int maxSize = Math.max(outWidth, outHeight);

            if (maxSize > limitSize) {
                int minSize = Math.min(outWidth, outHeight);

                // E.g. 4000x3000 with limitSize 1000 gives adjustMinSize 750 and adjustMaxSize
                // 1000. For a portrait image the two swap, so the height is held to the larger
                // bound.
                int adjustMinSize = Math.round(limitSize * 1.0f / maxSize * minSize);
                int adjustMaxSize = limitSize;
                if (outWidth <= outHeight) {
                    adjustMinSize = adjustMaxSize;
                    adjustMaxSize = Math.round(limitSize * 1.0f / maxSize * minSize);
                }

                options.inDither = true;
                int sampleSize = 1;
                // Doubles the sample size until both sides fit. For 4000x3000 the loop goes 1, 2,
                // 4 and stops at 4, decoding about 1000x750.
                while (options.outHeight * 1.0f / sampleSize > adjustMinSize ||
                    options.outWidth * 1.0f / sampleSize > adjustMaxSize) {
                    sampleSize *= 2;
                }

                options.inSampleSize = sampleSize;
            }
        }

        // 再获取实际bitmap
        if (isAssets) {
            InputStream inputStream = context.getAssets().open(path);
            bmp = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } else {
            bmp = BitmapFactory.decodeFile(path, options);
        }

        // A failed decode returns false and leaves isBmpLoadSuccess unset, so a later load tries
        // again.
        if (bmp == null) {
            return false;
        } else {
            updateBmpIfNeeded();
            isBmpLoadSuccess = true;
            return true;
        }
    }

    private boolean loadInfo() throws IOException {
        if (isInfoLoadSuccess) {
            return true;
        }

        // Paths starting with / are files; all others are asset names.
        isAssets = !path.startsWith("/");

        options.inJustDecodeBounds = true;
        options.inDither = true;

        Bitmap dummy;

        if (isAssets) {
            // run the first time to get resource width and height
            // don't forget to close inputStream
            InputStream inputStream = context.getAssets().open(path);
            dummy = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } else {
            dummy = BitmapFactory.decodeFile(path, options);
        }

        // judge if can load
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            isInfoLoadSuccess = false;
            return false;
        }

        fetchDegrees();
        // For 90 or 270 degrees the reported origin size is swapped, e.g. a 4000x3000 photo
        // rotated by EXIF reports 3000x4000.
        if (degrees % 180 != 0) {
            wOrigin = options.outHeight;
            hOrigin = options.outWidth;
        } else {
            wOrigin = options.outWidth;
            hOrigin = options.outHeight;
        }

        isInfoLoadSuccess = true;
        if (dummy != null) {
            dummy.recycle();
        }
        return true;
    }

    /**
     * Rotates about the centre, then scales to the goal size measured after rotation. A goal of 0
     * keeps that side, so setting only wGoal stretches one axis. E.g. a 1000x750 bitmap at 90
     * degrees becomes 750x1000, and a 375x500 goal scales it by 0.5 on both axes. If any step
     * applies, the decoded bitmap is recycled and replaced.
     */
    private void updateBmpIfNeeded() {
        boolean needAdjust = false;

        int adjustWidth = bmp.getWidth();
        int adjustHeight = bmp.getHeight();
        Matrix matrix = new Matrix();

        if (degrees != 0) {
            matrix.setRotate(degrees, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
            needAdjust = true;

            if (degrees % 180 != 0) {
                int tmp = adjustWidth;
                adjustWidth = adjustHeight;
                adjustHeight = tmp;
            }
        }

        int wNew = wGoal == 0 ? adjustWidth : wGoal;
        int hNew = hGoal == 0 ? adjustHeight : hGoal;

        if (wNew != adjustWidth || hNew != adjustHeight) {
            needAdjust = true;
            matrix.postScale(wNew / (float) adjustWidth, hNew / (float) adjustHeight);
        }

        if (!needAdjust) {
            return;
        }

        Bitmap adjustBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        bmp.recycle();
        bmp = adjustBmp;
    }

    public Bitmap getBitmap() {
        return bmp;
    }

    public int getOriginHeight() {
        return hOrigin;
    }

    public int getOriginWidth() {
        return wOrigin;
    }

    /**
     * 主动加载图片
     *
     * @param loadBmp true 仅仅加载Bitmap Info
     *                false 同时加载真实Bitmap
     */
    public boolean load(boolean loadBmp) {
        try {
            boolean bmpResult = loadInfo();
            // A true flag or a failed info stage returns the info result; only false with good
            // info goes on to decode pixels.
            bmpResult = loadBmp || !bmpResult ? bmpResult : loadBmp();
            return bmpResult;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 释放Bitmap
     */
    public void release() {
        // Only the pixels are dropped; cached info stays, so a later load(false) decodes again
        // without rereading the bounds.
        if (isBmpLoadSuccess && bmp != null) {
            bmp.recycle();
            bmp = null;
            isBmpLoadSuccess = false;
        }
    }

    /**
     * 设置想要的图片宽、高
     *
     * @param wGoal 设置成0 代表想要原始尺寸
     * @param hGoal 设置成0 代表想要原始尺寸
     */
    public void setGoalSize(int wGoal, int hGoal) {
        this.wGoal = wGoal;
        this.hGoal = hGoal;
    }

    /**
     * 用于限制读取的bitmap大小
     */
    public void setLimitSize(int limitSize) {
        // Read only while decoding pixels, so it must be set before load(false) and has no effect
        // on a bitmap already loaded.
        this.limitSize = limitSize;
    }
}
