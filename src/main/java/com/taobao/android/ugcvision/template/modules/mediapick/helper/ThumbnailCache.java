/*
 * Creates and remembers downscaled, EXIF-rotated JPEG copies of photos, with each side limited to
 * the screen width. getThumbnailPath looks in a static map keyed by source path and reuses an
 * entry only while its file still exists. Otherwise it decodes with a power-of-two sample size,
 * rotates and scales the result to the threshold, saves it under a new timestamped file, and
 * records it in the map.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.taobao.android.ugcvision.template.util.ImageFileUtils;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;
import com.taobao.android.ugcvision.template.util.StreamUtils;

import java.io.FileInputStream;
import java.util.HashMap;

public class ThumbnailCache {
    /**
     * Lives for the whole process and maps each source photo path to its saved thumbnail file.
     */
    private static HashMap<String, String> thumbnailPaths = new HashMap<>();

    /**
     * Decodes in two passes: a bounds-only pass to choose the sample size, then the real decode.
     * The threshold must be positive, since it divides the sizes outside the try block.
     */
    private static Bitmap decodeSampledBitmap(String path, int threshold) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;

        // For example 4000x3000 with threshold 1080 gives max(3, 2) = 3, which is rounded down to
        // 2. A failed bounds pass leaves sizes that divide to 0, so the sample size is 1.
        int sampleSize = Math.max(1, Math.max(width / threshold, height / threshold));
        if (sampleSize > 1) {
            sampleSize = nearestPowerOfTwo(sampleSize);
        }

        FileInputStream fileInputStream = null;
        Bitmap bitmap;
        try {
            fileInputStream = new FileInputStream(path);

            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options1.inSampleSize = sampleSize;

            bitmap = BitmapFactory.decodeStream(fileInputStream, null, options1);
        } catch (Throwable throwable) {
            // Any decode failure, including running out of memory, gives null instead of throwing.
            return null;
        } finally {
            StreamUtils.close(fileInputStream);
        }
        if (bitmap == null) {
            return null;
        }

        //read rotate degree
        int degree = ImageFileUtils.readExifInterface(path);
        return rotateAndScale(bitmap, degree, threshold);
    }

    public static String getThumbnailPath(Context context, String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }

        // A cached entry whose file has been deleted is ignored, and the thumbnail is rebuilt
        // under a new path.
        if (thumbnailPaths.containsKey(photoPath) && ImageFileUtils.isFileExist(thumbnailPaths.get(photoPath))) {
            return thumbnailPaths.get(photoPath);
        }

        // The screen width bounds both sides, so a portrait photo is limited by its height as
        // well.
        int threshold = ScreenUtils2.getScreenWidth(context);
        Bitmap bitmap = decodeSampledBitmap(photoPath, threshold);
        if (bitmap == null) {
            return null;
        }

        // Each build writes a new timestamped file, so rebuilding a photo never overwrites an
        // earlier thumbnail.
        String thumbnailPath = ImageFileUtils.getTimestampedCacheFilePath(context, "/ugcpic", "jpg");

        ImageFileUtils.saveBitmap(context, bitmap, 100, thumbnailPath);
        thumbnailPaths.put(photoPath, thumbnailPath);
        return thumbnailPath;
    }

    /**
     * Scales so the larger side fits the threshold; for example 2000x1500 with threshold 1080 uses
     * scale 1080/2000 = 0.54, giving 1080x810. When no scaling or rotation is needed, the input
     * bitmap is returned as is.
     */
    private static Bitmap rotateAndScale(Bitmap bitmap, int degree, int threshold) {
        float scale = 1f;
        if (bitmap.getHeight() > threshold || bitmap.getWidth() > threshold) {
            scale = Math.max(1f * bitmap.getWidth() / threshold, 1f * bitmap.getHeight() / threshold);
        }

        if (scale == 1f && degree == 0) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The rotation is applied before the scale, and createBitmap fits the rotated and scaled
        // bounds.
        matrix.postRotate(degree);
        scale = 1f / scale;
        matrix.postScale(scale, scale);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0,
                width, height,
                matrix, true);
        // recycle old one
        bitmap.recycle();
        return bmp;
    }

    /**
     * Returns the largest power of two not above n; for example 6 counts up past 1, 2 and 4, stops
     * at 8, and returns 4. It is only called for n above 1.
     */
    private static int nearestPowerOfTwo(int n) {
        int pow = 0;
        while (n >= Math.pow(2, pow)) {
            pow++;
        }
        pow--;
        return (int) Math.pow(2, pow);
    }
}
