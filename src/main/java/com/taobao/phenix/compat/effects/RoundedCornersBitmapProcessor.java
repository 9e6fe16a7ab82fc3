/*
 * Copies a bitmap into a new bitmap whose drawn shape has rounded corners on all sides or on one
 * side, inset by a margin, optionally scaling the source first. `process` works out the output
 * size and a scale factor, gets the output bitmap from the supplied `BitmapSupplier`, and paints
 * through a shader built on the source. `drawCorners` then draws the rounded shape with that
 * shader, so only the shaped area receives pixels. `getId` folds every parameter into a key.
 */
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.processor.BitmapProcessor;

/**
 * 圆角处理
 */
public class RoundedCornersBitmapProcessor implements BitmapProcessor {
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int mMargin, mRadius;
    private final int targetWidth, targetHeight;
    private final CornerType cornerType;

    /**
     * A target of 0x0 turns off scaling in `process`, so the output keeps the source size and all
     * four corners are rounded.
     */
    public RoundedCornersBitmapProcessor(int mRadius, int mMargin) {
        this(0, 0, mRadius, mMargin, CornerType.ALL);
    }

    /**
     * @param targetWidth  target width
     * @param targetHeight target height
     * @param mRadius      radius
     * @param mMargin      margin
     * @param cornerType   corner type
     */
    public RoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int mRadius, int mMargin, CornerType cornerType) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.mRadius = mRadius;
        this.mMargin = mMargin;
        this.cornerType = cornerType;
    }

    /**
     * For a one-sided type, a rounded rect two radii deep covers that side and a plain rect covers
     * the rest. For example, TOP with w=100, h=80, margin 0 and radius 10 draws a rounded rect
     * over rows 0 to 20 and fills rows 10 to 80, so only the top corners stay round.
     */
    private void drawCorners(Canvas canvas, Paint paint, float w, float h) {
        final float left = mMargin;
        final float top = mMargin;
        final float right = w - mMargin;
        final float bottom = h - mMargin;

        RectF rBounds = null;
        RectF rFill = null;

        switch (cornerType) {
            case ALL:
                rBounds = new RectF(left, top, right, bottom);
                rFill = null;
                break;

            case TOP:
                rBounds = new RectF(left, top, right, top + mRadius * 2);
                rFill = new RectF(left, top + mRadius, right, bottom);
                break;

            case BOTTOM:
                rBounds = new RectF(left, bottom - mRadius * 2, right, bottom);
                rFill = new RectF(left, top, right, bottom - mRadius);
                break;

            case LEFT:
                rBounds = new RectF(left, top, left + mRadius * 2, bottom);
                rFill = new RectF(left + mRadius, top, right, bottom);
                break;

            case RIGHT:
                rBounds = new RectF(right - mRadius * 2, top, right, bottom);
                rFill = new RectF(left, top, right - mRadius, bottom);
        }

        canvas.drawRoundRect(rBounds, mRadius, mRadius, paint);

        if (rFill != null) {
            canvas.drawRect(rFill, paint);
        }
    }

    @Override
    public Bitmap process(@NonNull String s, @NonNull BitmapProcessor.BitmapSupplier p, @NonNull Bitmap bitmap) {
        int nTargetWidth = bitmap.getWidth(), nTargetHeight = bitmap.getHeight();
        // Scaling happens only when both targets are positive and the source differs from them in
        // at least one dimension.
        boolean bNeedScale = targetWidth > 0 && targetHeight > 0 && (nTargetWidth != targetWidth || nTargetHeight != targetHeight);
        float fScale = 1;
        if (bNeedScale) {
            // This compares aspect ratios by cross-multiplying, which avoids division. A
            // relatively wider source is fitted to the target height and keeps its extra width.
            // For example, a 200x100 source with a 50x50 target gives 200*50 > 100*50, a scale of
            // 0.5 and an output of 100x50, so the result is not cropped to the target.
            if (nTargetWidth * targetHeight > nTargetHeight * targetWidth) {
                fScale = targetHeight / (float) nTargetHeight;
                nTargetHeight = targetHeight;
                // Adding 0.5 before the int cast rounds to the nearest pixel.
                nTargetWidth = (int) (nTargetWidth * fScale + 0.5);
            } else {
                // 按目标宽度等比缩放
                fScale = targetWidth / (float) nTargetWidth;
                nTargetWidth = targetWidth;
                nTargetHeight = (int) (nTargetHeight * fScale + 0.5);
            }
        }
        // If the source reports no config, the output falls back to `PexodeOptions.CONFIG`.
        Bitmap ret = p.obtainBitmap(nTargetWidth, nTargetHeight, bitmap.getConfig() != null ? bitmap.getConfig() : PexodeOptions.CONFIG);

        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats the edge pixels wherever the drawn shape reaches past the source, such as
        // after rounding during scaling.
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (bNeedScale) {
            // 等比例缩放
            Matrix matrix = new Matrix();
            matrix.setScale(fScale, fScale);
            // The local matrix maps source pixels into output coordinates, so the shader paints
            // the scaled image without a separate scaled copy.
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);

        // 圆角
        drawCorners(canvas, paint, nTargetWidth, nTargetHeight);
        return ret;
    }

    @Override
    public String getId() {
        // The id encodes every field, with the corner type as its ordinal. For example, the
        // two-argument constructor with radius 8 and margin 0 yields `W0$H0$R8$M0$P0`.
        return "W" + targetWidth + "$H" + targetHeight + "$R" + mRadius + "$M" + mMargin + "$P" + cornerType.ordinal();
    }
}
