/*
 * Static helpers for charset re-encoding of a byte array, bitmap loading from assets or absolute
 * file paths with optional downscaling and EXIF-based rotation, GL texture deletion, and PNG
 * export. createBitmapByPath reads only the bounds first, picks a power-of-two sample size from
 * them, decodes for real, then reads the EXIF orientation and rotates if needed. Most errors are
 * printed or logged and turned into null returns or silent no-ops rather than thrown.
 */
package com.taobao.android.librace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class RaceUtil {
    public static String TAG = "RaceUtil";

    /**
     * Decodes the bytes as charset encode1 and re-encodes them as encode2; an unknown charset name
     * prints the stack trace and returns null.
     */
    @Keep
    public static byte[] conversionEncoding(byte[] encodeData, String encode1, String encode2) {
        try {
            return new String(encodeData, encode1).getBytes(encode2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A path not starting with / is read as an asset name, otherwise as a file. maxHeight bounds
     * both width and height, and zero or less means no downscaling. Returns null when the bounds
     * cannot be read or the decode fails.
     */
    @Keep
    public static Bitmap createBitmapByPath(Context context, String path, boolean hasAlpha, boolean autoRotate, int maxWidth, int maxHeight) {
        int angle = 0;
        boolean fromAsset = path.startsWith("/") == false;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: the decode allocates no pixels but fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        if (Build.VERSION.SDK_INT >= 19) {
            options.inPremultiplied = hasAlpha;
        }

        InputStream is = null;
        if (fromAsset) {
            try {
                is = context.getAssets().open(path);
                BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e2) {
                    }
                }
            }
        } else {
            BitmapFactory.decodeFile(path, options);
        }

        // A failed bounds read leaves outWidth or outHeight non-positive, which skips straight to
        // the final null return.
        if (options.outWidth > 0 && options.outHeight > 0) {
            // Decodes at full size when there is no limit or both sides are strictly below it; a
            // side equal to the limit takes the other branch but still ends with sample size 1,
            // since neither side exceeds it.
            if (maxHeight <= 0 || (options.outWidth < maxHeight && options.outHeight < maxHeight)) {
                options.inJustDecodeBounds = false;
            } else {
                int resizeWidth = options.outWidth;
                int resizeHeight = options.outHeight;
                // Width is checked first, so whenever it exceeds the limit the image is fit by
                // width even if height is larger: 4000x3000 with maxHeight 1000 gives a 1000x750
                // target, 3000x4000 gives 1000x1333.
                if (options.outWidth > maxHeight && maxHeight > 0) {
                    resizeHeight = Math.round(options.outHeight * 1.0f / options.outWidth * maxHeight);
                    resizeWidth = maxHeight;
                } else if (options.outHeight > maxHeight && maxHeight > 0) {
                    resizeWidth = Math.round(options.outWidth * 1.0f / options.outHeight * maxHeight);
                    resizeHeight = maxHeight;
                }

                options.inJustDecodeBounds = false;
                options.inDither = true;
                // The target only selects a power-of-two sample size, so the result can fall below
                // it: 4000x3000 toward 1000x750 gets 4 and decodes 1000x750, but 3000x2000 toward
                // 1000x667 also gets 4 and decodes 750x500.
                options.inSampleSize = computeSampleSize(resizeWidth, resizeHeight, options.outWidth, options.outHeight);
            }
            Bitmap bm = null;
            if(fromAsset) {
                // the bounds pass closed its stream, so the asset is opened again
                is = null;
                try {
                    is = context.getAssets().open(path);
                    bm = BitmapFactory.decodeStream(is, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e2) {
                        }
                    }
                }
            } else {
                bm = BitmapFactory.decodeFile(path, options);
            }
            if (bm == null) {
                return null;
            }

            ExifInterface exifInterface = null;
            boolean needRotate = false;
            // EXIF is skipped for .png paths and when autoRotate is false.
            if (!path.endsWith(".png") && !path.endsWith(".PNG") && autoRotate) {
                try {
                    if (fromAsset) {
                        // ExifInterface(InputStream) needs API 24, so on older devices an asset
                        // bitmap comes back unrotated.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            is = context.getAssets().open(path);
                            try {
                                exifInterface = new ExifInterface(is);
                            } finally {
                                is.close();
                            }
                        } else {
                            return bm;
                        }
                    } else {
                        exifInterface = new ExifInterface(path);
                    }
                    if (exifInterface != null) {
                        int t = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Only the three pure rotations set an angle; mirrored or transposed
                        // orientations, undefined and normal all leave the bitmap as decoded.
                        switch (t) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                needRotate = true;
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                needRotate = true;
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                needRotate = true;
                                angle = 270;
                                break;
                            case ExifInterface.ORIENTATION_UNDEFINED:
                            case ExifInterface.ORIENTATION_NORMAL:
                                needRotate = false;
                                angle = 0;
                                break;
                            default:
                                needRotate = false;
                                angle = 0;
                                break;
                        }
                    }
                } catch (IOException e) {

                }
            }
            // Reached with needRotate false when EXIF reading throws IOException or reports no
            // rotation. Rotating about the centre through createBitmap yields the rotated bounds,
            // so 90 and 270 swap width and height; the source is recycled, leaving only the
            // returned bitmap usable.
            if (needRotate && angle != 0 && bm != null) {
                // 创建操作图片用的Matrix对象
                int width = bm.getWidth();
                int height = bm.getHeight();
                Matrix m = new Matrix();
                m.setRotate(angle, width / 2, height / 2);
                Bitmap mbitmap = Bitmap.createBitmap(bm, 0, 0, width, height, m, false);
                bm.recycle();
                Log.i(TAG, "rotate = " + angle);
                return mbitmap;
            } else {
                return bm;
            }
        }

        return null;
    }

    /**
     * Deletes one GL texture name and needs a current GL context on the calling thread.
     */
    public static void deleteTexture(int texture) {
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    /**
     * Doubles the sample size while both scaled sides still exceed the request, stopping as soon
     * as either side fits; the result is always a power of two and at least 1.
     */
    private static int computeSampleSize(int reqWidth, int reqHeight,
                                         int width, int height) {
        int inSampleSize = 1;
        while (height / inSampleSize > reqHeight && width / inSampleSize > reqWidth) {
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }

    /**
     * PNG ignores the quality argument, so the 0 does not lower quality. If the file cannot be
     * opened the error is logged and nothing is written; otherwise the stream is flushed and
     * closed in finally.
     */
    @Keep
    public static void writeBitmapToPng(Bitmap bitmap, String filePath) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "writeBitmapToPng: ", e);
        } finally {
            try {
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "writeBitmapToPng: ", e);
                e.printStackTrace();
            }
        }
    }
}
