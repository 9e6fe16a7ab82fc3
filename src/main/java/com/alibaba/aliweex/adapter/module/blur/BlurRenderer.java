/*
 * Draws a measured view into a small bitmap and passes it to a blur strategy. blurView calls
 * drawViewToBitmap, which first calls createTargetBitmap to size a bitmap at about one eighth of
 * the view, padded up to multiples of 16, in the strategy's config. createTargetBitmap stores the
 * padding ratios in scaleX and scaleY, which drawViewToBitmap reads right after to set the canvas
 * scale, so these steps must keep that order.
 */
package com.alibaba.aliweex.adapter.module.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.taobao.weex.utils.WXLogUtils;

/**
 * 渲染器,将view渲染为基于指定scale比例的bitmap
 */
class BlurRenderer {

    /**
     * Downscale divisor: each view dimension is divided by this before padding.
     */
    private float mScaleFactor = 8;

    /**
     * Unpadded-to-padded size ratios, at most 1, rewritten by every createTargetBitmap call.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    /**
     * 模糊策略
     */
    @NonNull
    private final BlurStrategy blurStrategy;

    private BlurRenderer(@NonNull BlurStrategy blurStrategy) {
        this.blurStrategy = blurStrategy;
        this.mScaleFactor = 8;
    }

    @Nullable
    private Bitmap drawViewToBitmap(@NonNull View view, @ColorInt int overlayColor) {

        Bitmap bitmapToBlur = createTargetBitmap(view);
        if (bitmapToBlur == null) {
            return null;
        }

        Canvas blurCanvas = new Canvas(bitmapToBlur);
        blurCanvas.save();
        // The canvas scale is 1/(8*scaleX) so the whole view fills the padded bitmap; for width
        // 1000, 1000/8=125 is padded to 128, giving a scale of 128/1000.
        float mScaleFactor = this.mScaleFactor * this.scaleX;
        mScaleFactor = 1 / mScaleFactor;
        float mScaleFactorY = this.mScaleFactor * this.scaleY;
        mScaleFactorY = 1/(mScaleFactorY);
        blurCanvas.scale(mScaleFactor, mScaleFactorY);

        //  Draw background
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(blurCanvas);
        } else {
            // No background drawable: fill with white
            blurCanvas.drawColor(Color.WHITE);
        }

        // The overlay color is painted after the view, across the whole bitmap.
        view.draw(blurCanvas);
        // Draw semi-transparent overlay
        blurCanvas.drawColor(overlayColor);
        blurCanvas.restore();

        return bitmapToBlur;

    }

    static BlurRenderer create(@NonNull BlurStrategy blurStrategy) {
        return new BlurRenderer(blurStrategy);
    }

    private int alignToSixteen(int size) {
        int remainder = size % 16;
        if (remainder == 0) {
            return size;
        }
        // Rounds up to the next multiple of 16, e.g. 125 becomes 128 while 32 stays 32.
        return size - remainder + 16;
    }


    private int scaleDown(float size) {
        return (int) Math.ceil(size / mScaleFactor);
    }

    @Nullable
    private Bitmap createTargetBitmap(@NonNull View view) {

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();

        // An unmeasured or zero-sized view yields null instead of an empty bitmap.
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return null;
        }

        int unpaddedScaledWidth = scaleDown(measuredWidth);
        int unpaddedScaledHeight = scaleDown(measuredHeight);


        int scaledWidth = alignToSixteen(unpaddedScaledWidth);
        int scaledHeight = alignToSixteen(unpaddedScaledHeight);

        scaleY = unpaddedScaledHeight / (float) scaledHeight;
        scaleX = unpaddedScaledWidth / (float) scaledWidth;

        try {
            // Running out of memory gives null, which blurView treats as no result.
            return Bitmap.createBitmap(scaledWidth, scaledHeight, blurStrategy.getConfig());
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Nullable
    @WorkerThread
    Bitmap blurView(@NonNull View view, @ColorInt int overlayColor, int radius) {
        Bitmap bitmapToBlur = null;
        // Drawing errors are logged and leave the bitmap null, so blurView returns null without
        // calling the strategy.
        try {
            bitmapToBlur = drawViewToBitmap(view, overlayColor);
        } catch (Exception e) {
            WXLogUtils.e("WXBlurEXModule", e.getMessage());
        }
        if (bitmapToBlur != null) {
            return blurStrategy.blur(bitmapToBlur, radius);
        }
        return null;
    }
}
