/*
 * Decodes image files at a reduced sample size, reads their size and EXIF rotation, rotates
 * bitmaps, and writes bitmaps as JPEG or PNG. decodeForScreen passes the screen size to
 * decodeSampled, which runs a bounds-only pass, then calculateSampleSize, then the real decode.
 * getImageSize uses getExifRotation to report the displayed orientation, and both save paths clear
 * the target through deleteExisting and create missing parent folders first.
 */
package com.taobao.tixel.pifoundation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.io.IoUtils;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: 图片的一些工具
 */
public class ImageUtils2 {

    /**
     * 按照屏幕大小来压缩图片
     */
    public static Bitmap decodeForScreen(String filePath) {
        return decodeSampled(filePath, ScreenUtil2.getScreenWidth(), ScreenUtil2.getScreenHeight());
    }

    /**
     * 按照参考宽高来计算缩放
     */
    public static Bitmap decodeSampled(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // This first decode only fills outWidth and outHeight without allocating pixels; a file
        // that cannot be decoded leaves them non-positive, hence the null return.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            options.inSampleSize = calculateSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight);
            // Bounds mode must be switched off, or the second call would again return no pixels.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        } else {
            return null;
        }
    }

    /**
     * 按照参考宽高来计算缩放
     */
    private static int calculateSampleSize(int reqW, int reqH, int imgOriginalW, int imgOriginalH) {
        int inSampleSize = 1; // 与原图的缩放比例
        // Halves while both dimensions still exceed the request, so the result is a power of two
        // and the smaller side may end below its target; e.g. 4000x3000 against 1080x1920 stops at
        // 2, since 3000/2 = 1500 is not above 1920.
        while (imgOriginalH / inSampleSize > reqH && imgOriginalW / inSampleSize > reqW) {
            inSampleSize *= 2;//宽高分别缩小为原来的1/2
        }
        return inSampleSize;
    }

    /**
     * 获取图片的宽高，按 EXIF 旋转角度交换宽高
     */
    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int[] imageSize = new int[2];
        int rotation = getExifRotation(imagePath);
        // A 90 or 270 degree orientation swaps the sides, so a stored 4000x3000 tagged ROTATE_90
        // returns {3000, 4000}; unlike decodeSampled, the bounds are not checked here.
        if (rotation != 90 && rotation != 270) {
            imageSize[0] = options.outWidth;
            imageSize[1] = options.outHeight;
        } else {
            imageSize[0] = options.outHeight;
            imageSize[1] = options.outWidth;
        }
        return imageSize;
    }

    /**
     * 获取 EXIF 信息中的角度值
     */
    public static int getExifRotation(String imagePath) {
        try {
            // A missing or unreadable file throws here; that and any other exception end in the
            // final return 0, so callers cannot tell a failure from an upright image.
            ExifInterface exifInterface = new ExifInterface(imagePath);
            // We only recognize a subset of orientation tag values.
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case -1:
                    // 没有方向信息
                    return 0;
                default:
                    //未定义，认为旋转了0度，正常图像
                    return 0;
            }
        } catch (IOException e) {
            // Assume no rotation.
        } catch (Exception e) {
            //返回0，正常图像
        }
        return 0;
    }

    /**
     * 删除已存在的文件
     */
    private static void deleteExisting(String path) {
        File fileTo = new File(path);
        if (fileTo.exists()) {
            FileUtil2.renameAndDelete(fileTo);
        }
    }

    /**
     * 保存为 jpg 文件，写入失败时异常会继续抛出
     *
     * @param quality 0-100 ，高质量为100
     */
    public static boolean saveAsJpeg(Bitmap bitmap, String savePath, int quality) {
        FileOutputStream fos = null;
        try {
            deleteExisting(savePath);
            File output = new File(savePath);
            File parent = output.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            // Rethrown unchanged as the checked IOException although the signature declares none,
            // so callers are not forced to catch it.
            throw sneakyThrow(e);
        } finally {
            IoUtils.safeClose(fos);
        }
    }

    /**
     * 保存为 jpg 文件
     */
    public static boolean saveAsJpeg(Bitmap bitmap, String savePath) {
        return saveAsJpeg(bitmap, savePath, 60);
    }

    /**
     * 保存成png格式
     */
    public static boolean savePng(Bitmap bitmap, String savePath) {
        FileOutputStream fos = null;
        boolean success = false;
        try {
            deleteExisting(savePath);
            File ouput = new File(savePath);
            File folder = ouput.getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            fos = new FileOutputStream(ouput);
            // PNG is lossless, so compress ignores the 90 quality hint.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            success = true;
        } catch (FileNotFoundException e) {
            // Unlike saveAsJpeg, failures are only logged and reported as false.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.safeClose(fos);
        }
        return success;
    }

    /**
     * 旋转 bitmap，会自动回收原有的
     *
     * @param rotation 旋转角度
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (rotation != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            // The result's size follows the rotated bounds and filtering smooths it; the input is
            // then recycled, so callers must use only the returned bitmap.
            matrix.setRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != null) {
                bitmap.recycle();
            }
            return rotatedBitmap;
        }
        // Zero rotation or a null bitmap returns the input untouched.
        return bitmap;
    }

    /**
     * 不声明受检异常而将其原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as is while the compiler infers
        // T as unchecked at the call site; the RuntimeException return type only lets callers
        // write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
