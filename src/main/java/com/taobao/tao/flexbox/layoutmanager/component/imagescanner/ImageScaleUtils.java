/*
 * Maps detection rects between image and display coordinates and prepares bitmaps for upload. The
 * two fitting methods build on translateRects and scaleRects, which rewrite the RectF arrays in
 * place through one Matrix pass, so callers read results from the arrays they passed. Both fitting
 * methods branch on a mode string of "cover", "contain" or "stretch" and compare sizes held in
 * Size2. scaleBitmap, compressBitmapToJpeg and encodeBitmapToBase64 form a separate path from a
 * Bitmap to JPEG bytes or a Base64 string.
 */
package com.taobao.tao.flexbox.layoutmanager.component.imagescanner;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 用于压缩二进制图片等
 */
public class ImageScaleUtils {

    /**
     * 方法描述： 将图片文件经过压缩和base64编码
     */
    public static String encodeBitmapToBase64(@NonNull Bitmap bitmap) {
        byte[] byteArray = compressBitmapToJpeg(bitmap);
        // NO_WRAP keeps the output on one line with no inserted line breaks.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * 方法描述： 将图片文件经过压缩
     */
    public static byte[] compressBitmapToJpeg(Bitmap bitmap) {
        // Stays null if compress throws, so callers can get null back instead of an exception.
        byte[] byteArray = null;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // JPEG at quality 80 gives a smaller payload; JPEG has no alpha channel, so
            // transparency is lost.
            bitmap.compress(format, 80, out);
            byteArray = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return byteArray;
    }

    /**
     * 方法描述： 对目标区域进行平移
     */
    public static void translateRects(float deltaX, float deltaY, RectF[] rects) {
        // A zero shift leaves every rect as it is, so the copy and mapping are skipped.
        if (deltaX == 0 && deltaY == 0) {
            return;
        }
        if (rects == null || rects.length <= 0) {
            return;
        }
        // Each rect is packed as two points, left-top and right-bottom, four floats per rect, so
        // one mapPoints call moves them all.
        float[] dst = new float[rects.length * 4];
        for (int i = 0; i < rects.length; i++) {
            RectF rect = rects[i];
            dst[i * 4] = rect.left;
            dst[i * 4 + 1] = rect.top;
            dst[i * 4 + 2] = rect.right;
            dst[i * 4 + 3] = rect.bottom;
        }
        Matrix matrix = new Matrix();
        // Example: deltaX 5 and deltaY -5 turn (10, 20, 30, 40) into (15, 15, 35, 35).
        matrix.setTranslate(deltaX, deltaY);
        matrix.mapPoints(dst);

        for (int i = 0; i < rects.length; i++) {
            RectF rect = rects[i];
            rect.left = dst[i * 4];
            rect.top = dst[i * 4 + 1];
            rect.right = dst[i * 4 + 2];
            rect.bottom = dst[i * 4 + 3];
        }
    }

    /**
     * 方法描述： 对目标区域根据缩放比例进行缩放
     */
    public static void scaleRects(float scale, RectF[] rects) {
        // Negative factors return early; zero passes and collapses every rect onto the origin.
        if (scale < 0) {
            return;
        }
        if (rects == null || rects.length <= 0) {
            return;
        }
        float[] dst = new float[rects.length * 4];
        for (int i = 0; i < rects.length; i++) {
            RectF rect = rects[i];
            dst[i * 4] = rect.left;
            dst[i * 4 + 1] = rect.top;
            dst[i * 4 + 2] = rect.right;
            dst[i * 4 + 3] = rect.bottom;
        }
        Matrix matrix = new Matrix();
        // The scale is about (0, 0), not the rect centers, so positions scale along with sizes:
        // 0.5 turns (100, 40, 300, 120) into (50, 20, 150, 60).
        matrix.setScale(scale, scale);
        matrix.mapPoints(dst);

        for (int i = 0; i < rects.length; i++) {
            RectF rect = rects[i];
            rect.left = dst[i * 4];
            rect.top = dst[i * 4 + 1];
            rect.right = dst[i * 4 + 2];
            rect.bottom = dst[i * 4 + 3];
        }
    }

    /**
     * 宽高尺寸
     */
    @SuppressWarnings({"SameParameterValue", "RedundantSuppression"})
    public static class Size2 {

        // Read directly by the fitting methods of the enclosing class; Size2 has no getters.
        private final float width;

        private final float height;

        public Size2(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 用于将原图与目标图进行进行拟合，作用于RectF
     *
     * @param sourceSize      原图
     * @param targetSize      目标图
     * @param targetRect      目标区域
     * @param www             显示区域
     * @param scalePercentage 缩放模式
     **/
    @SuppressWarnings({"SameParameterValue", "RedundantSuppression"})
    public static void fitRectsToScaleType(Size2 sourceSize, Size2 targetSize, RectF[] targetRect, Rect www, String scalePercentage) {
        //没有目标区域直接返回
        if (sourceSize == null || targetSize == null || targetRect == null || targetRect.length <= 0) {
            // Nothing is changed when an input is missing; www must be non-null, since it is read
            // below.
            return;
        }
        //将结果进行缩放
        scaleRects(targetSize.width / sourceSize.width, targetRect);
        float scaleFactor = 1.0F;
        // 原始的缩放倍率
        float originPosTop = 0;
        float originPosLeft = 0;
        // 偏移距离
        if (targetSize.width != www.width() || targetSize.height != www.height()) {
            // 源与目标宽高相同 不须偏移或缩放
            // 源与目标宽高不同 偏移或缩放
            float scaleXPercentage = www.width() / targetSize.width;
            float scaleYPercentage = www.height() / targetSize.height;
            // A null scalePercentage throws NullPointerException here, because switching on a null
            // String does.
            switch (scalePercentage) {
                case "cover":
                    // 裁切/缩放成为符合目标区域的界面
                    if (targetSize.width <= www.width() && targetSize.height <= www.height()) {
                        // 如目标区域的宽高小于界面的宽高,等比缩放为界面大小
                        scaleFactor = Math.max(scaleXPercentage, scaleYPercentage);
                        // Cover takes the larger ratio, so the target fills www on both axes, and
                        // centers the overflowing axis with a negative offset. Example: target
                        // 500x500 in www 1000x600 gives ratios 2 and 1.2 and a factor of 2. Top is
                        // -(int)((1000 - 600) / 2) = -200, so (100, 100, 200, 200) ends at (200,
                        // 0, 400, 200) before the www shift.
                        if (scaleXPercentage > scaleYPercentage) {
                            // The (int) cast truncates toward zero: an overflow of 401 gives
                            // -(int)200.5 = -200.
                            originPosTop = - (int) ((targetSize.height * scaleFactor - www.height()) / 2f);
                        } else {
                            originPosLeft = - (int) ((targetSize.width * scaleFactor - www.width()) / 2f);
                        }

                    } else if (targetSize.width > www.width() || targetSize.height > www.height()) {
                        // 如目标区域的宽高有一边大于界面的宽高,需要缩小界面使得能容纳目标区域
                        scaleFactor = Math.max(scaleXPercentage, scaleYPercentage);
                        // Same formulas as the branch above. For non-NaN sizes this condition is
                        // the negation of the first, so exactly one of the two runs.
                        if (scaleXPercentage > scaleYPercentage) {
                            originPosTop = - (int) ((targetSize.height * scaleFactor - www.height()) / 2f);
                        } else {
                            originPosLeft = - (int) ((targetSize.width * scaleFactor - www.width()) / 2f);
                        }
                    }
                    break;
                case "contain":
                    //缩放至全包含之后居中
                    if (targetSize.width <= www.width() && targetSize.height <= www.height()) {
                        scaleFactor = Math.min(scaleXPercentage, scaleYPercentage);
                        // Contain uses the smaller ratio. The offsets here come from the scaled
                        // target size. With x 2 and y 1, the factor is 1 and left is (1000-500)/2
                        // = 250.
                        if (scaleXPercentage > scaleYPercentage) {
                            // Contain leaves spare room on one axis and centers the scaled target
                            // in it with a positive offset.
                            originPosLeft = (int) ((www.width() - targetSize.width * scaleFactor) / 2f);
                        } else {
                            originPosTop = (int) ((www.height() - targetSize.height * scaleFactor) / 2f);
                        }
                    } else if (targetSize.width > www.width() || targetSize.height > www.height()) {
                        // Here one side is larger than www, so the smaller ratio is below 1 and
                        // the rects shrink; the centering is the same as above.
                        scaleFactor = Math.min(scaleXPercentage, scaleYPercentage);
                        if (scaleXPercentage > scaleYPercentage) {
                            originPosLeft = (int) ((www.width() - targetSize.width * scaleFactor) / 2f);
                        } else {
                            originPosTop = (int) ((www.height() - targetSize.height * scaleFactor) / 2f);
                        }
                    }
                    break;
                case "stretch":
                    // 拉伸缩放至与界面相同
                    break;
                default:
                    break;
            }
        }
        if (scaleFactor != 1.0f) {
            scaleRects(scaleFactor, targetRect);
        }
        // The centering offsets are in display pixels, so they are applied after scaling; shifting
        // first would scale the offsets too.
        translateRects(originPosLeft, originPosTop, targetRect);
        // Moves the rects from www-relative positions into the space that www itself is given in.
        translateRects(www.left, www.top, targetRect);
    }

    /**
     * 用于将原图与目标图进行进行拟合，作用于RectF
     *
     * @param sourceSize      原图
     * @param targetSize      目标图
     * @param targetRect      目标区域
     * @param www             显示区域
     * @param scalePercentage 缩放模式
     **/
    @SuppressWarnings("SameParameterValue")
    public static void alignRectsToScaleType(Size2 sourceSize, Size2 targetSize, RectF[] targetRect, Rect www, String scalePercentage) {
        //没有目标区域直接返回
        if (targetSize == null || sourceSize == null || targetRect == null) {
            // An empty targetRect is not rejected here, but translateRects and scaleRects both
            // return early on it.
            return;
        }
        float scaleFactor;
        // Offsets here are truncated ints and are applied before scaling, the reverse of
        // fitRectsToScaleType's order.
        int originPosTop = 0;
        int originPosLeft = 0;
        // 偏移距离
        if (sourceSize.width != www.width() || sourceSize.height != www.height()) {
            // 源与目标宽高相同 不须偏移或缩放
            // 源与目标宽高不同 偏移或缩放
            float scaleXPercentage = www.width() / sourceSize.width;
            // These ratios compare the source size with www, not the target size.
            float scaleYPercentage = www.height() / sourceSize.height;
            switch (scalePercentage) {
                case "cover":
                    // 裁切/缩放成为符合目标区域的界面
                    if (sourceSize.width <= www.width() && sourceSize.height <= www.height()) {
                        // 如目标区域的宽高小于界面的宽高,等比缩放为界面大小
                        scaleFactor = Math.max(scaleXPercentage, scaleYPercentage);
                        // Cover offsets are positive and add back the part that centering cropped.
                        // Example: source 500x500 in www 1000x600 gives ratios 2 and 1.2, factor
                        // 2, and top (int)((1000 - 600) / 2) = 200. Rect (0, 0, 100, 100) becomes
                        // (0, 200, 100, 300), and with a targetSize.width of 2000 the final scale
                        // of 2 gives (0, 400, 200, 600).
                        if (!(scaleXPercentage > scaleYPercentage)) {
                            originPosLeft = (int) ((sourceSize.width * scaleFactor - www.width()) / 2f);
                        } else {
                            originPosTop = (int) ((scaleFactor * sourceSize.height - www.height()) / 2f);
                        }

                    } else if (sourceSize.width > www.width() || sourceSize.height > www.height()) {
                        // 如目标区域的宽高有一边大于界面的宽高,需要缩小界面使得能容纳目标区域
                        scaleFactor = Math.max(scaleXPercentage, scaleYPercentage);
                        // Identical to the branch above; for non-NaN sizes the two conditions are
                        // complementary.
                        if (!(scaleXPercentage > scaleYPercentage)) {
                            originPosLeft = (int) ((sourceSize.width * scaleFactor - www.width()) / 2f);
                        } else {
                            originPosTop = (int) ((scaleFactor * sourceSize.height - www.height()) / 2f);
                        }
                    }
                    break;
                case "contain":
                    //缩放至全包含之后居中
                    if (sourceSize.width <= www.width() && sourceSize.height <= www.height()) {
                        float v = Math.min(scaleXPercentage, scaleYPercentage);
                        // The contain offsets come from the source and www sizes alone. Example:
                        // source 400x300 in www 800x900 gives ratios 2 and 3; X is not larger, so
                        // top = -(int)((900 - 300) / 2) = -300.
                        if (!(scaleXPercentage > scaleYPercentage)) {
                            originPosTop = -(int) ((www.height() - sourceSize.height) / 2f);
                        } else {
                            originPosLeft = -(int) ((www.width() - sourceSize.width) / 2f);
                        }
                    } else if (sourceSize.width > www.width() || sourceSize.height > www.height()) {
                        float v = Math.min(scaleXPercentage, scaleYPercentage);
                        if (!(scaleXPercentage > scaleYPercentage)) {
                            originPosTop = (int) ((sourceSize.height - www.height()) / 2f);
                            originPosTop = -originPosTop;
                        } else {
                            // Example: source 1000x2000 in www 800x900 gives ratios 0.8 and 0.45;
                            // X is larger, so left = -(int)((1000 - 800) / 2) = -100.
                            originPosLeft = (int) ((sourceSize.width - www.width()) / 2f);
                            originPosLeft = -originPosLeft;
                        }
                    }
                    break;
                case "stretch":
                    // 拉伸缩放至与界面相同
                    break;
                default:
                    break;

            }
        }
        translateRects(originPosLeft, originPosTop, targetRect);
        scaleRects(targetSize.width / www.width(), targetRect);
    }

    /*缩放Bitmap，短边缩放至给定长度*/
    public static Bitmap scaleBitmap(Bitmap bitmap, int edgeLength) {
        // A null or recycled bitmap gives null; an edgeLength of zero or less returns the same
        // bitmap unscaled.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (edgeLength <= 0) {
            return bitmap;
        }
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int requestWidth = edgeLength;
        int requestHeight = edgeLength;
        // The shorter side is set to edgeLength and the longer is scaled by the aspect ratio,
        // truncated to int. Example: 1000x2000 with an edgeLength of 500 gives 500x1000; a square
        // takes the else branch and ends at edgeLength on both sides.
        if (originHeight > originWidth) {
            //高大于宽
            requestHeight = (int) (((float) originHeight / originWidth) * edgeLength);
            requestWidth = edgeLength;
        } else {
            requestHeight = edgeLength;
            requestWidth = (int) (((float) originWidth / originHeight) * edgeLength);
        }
        // Filtering is turned on, which smooths the resampled pixels.
        return Bitmap.createScaledBitmap(bitmap, requestWidth, requestHeight, true);
    }

}
