package com.taobao.taopai.business.image.edit.crop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap file helpers of the image editor: writing a bitmap to a file and choosing the sample size
 * for decoding a large image at a smaller size.
 */
public final class BitmapLoadUtils {

    private BitmapLoadUtils() {
    }

    /** Writes the bitmap as PNG when png is true, else as JPEG at full quality. */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file, boolean png) {
        return save(bitmap, file, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path, boolean png) {
        return saveBitmapToFile(bitmap, new File(path), png);
    }

    /** Writes the bitmap as JPEG at full quality. */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        return saveBitmapToFile(bitmap, file, false);
    }

    /** Writes the bitmap as JPEG at the given quality (0-100). */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path, int quality) {
        return save(bitmap, new File(path), Bitmap.CompressFormat.JPEG, quality);
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The largest power of two that, dividing both sides of the image in options (outWidth,
     * outHeight), keeps them at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
