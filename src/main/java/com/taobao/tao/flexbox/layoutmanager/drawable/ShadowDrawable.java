/*
 * Draws a box shadow and, on top of it, the view's fill colour, both as rounded rectangles with
 * borderRadius corners. draw reads the bounds into canvasWidth and canvasHeight, which drawShadow
 * and drawBackground then use. The shadow must be drawn first so the background covers all of it
 * except the offset edge. One Paint is shared by both passes.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

/**
 * 绘制 shadow 和 background
 */
public class ShadowDrawable extends GradientDrawable {
    private AttrParams viewParams;
    private int canvasWidth;
    private int canvasHeight;
    private Paint mPaint;

    public ShadowDrawable(AttrParams viewParams) {
        this.viewParams = viewParams;
        this.mPaint = new Paint();
    }

    /**
     * The shadow rect is the bounds shifted by the offset and clamped to the canvas; for example,
     * width 100 and offsetX 10 give left 10 and right 100.
     */
    private void drawShadow(Canvas canvas) {
        /* 计算 drawRect 位置 */
        int left = clampCoordinate(viewParams.shadow.offsetX, canvasWidth, 0);
        int top = clampCoordinate(viewParams.shadow.offsetY, canvasHeight, 0);
        int right = clampCoordinate(canvasWidth + viewParams.shadow.offsetX, canvasWidth, 0);
        int bottom = clampCoordinate(canvasHeight + viewParams.shadow.offsetY, canvasHeight, 0);

        mPaint.setColor(viewParams.shadow.shadowColor);
        /* 设置模糊蒙层 */
        if (viewParams.shadow.blurRadius > 0) {
            mPaint.setMaskFilter(new BlurMaskFilter(viewParams.shadow.blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawRoundRect(new RectF(left, top, right, bottom), viewParams.borderRadius, viewParams.borderRadius, mPaint);
    }

    /**
     * 绘制底图
     */
    private void drawBackground(Canvas canvas) {
        /* 对于 draw 原理，给 draw 的坐标进行偏移处理，从而将 区域截取成 background 大小 */
        int left = clampCoordinate(-viewParams.shadow.offsetX, canvasWidth, 0);
        // Shifted the opposite way: for width 100 and offsetX 10, the background spans 0 to 90, so
        // the shadow shows as a strip 10 wide on the right.
        int top = clampCoordinate(-viewParams.shadow.offsetY, canvasHeight, 0);
        int right = clampCoordinate(canvasWidth - viewParams.shadow.offsetX, canvasWidth, 0);
        int bottom = clampCoordinate(canvasHeight - viewParams.shadow.offsetY, canvasHeight, 0);
        /* 颜色值 1 表示未设置 */
        if (viewParams.backgroundColor != 1) {
            /* 1、先移除 Blur Mask */
            mPaint.setMaskFilter(null);
            /* 2、绘制底图 */
            mPaint.setColor(viewParams.backgroundColor);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), viewParams.borderRadius, viewParams.borderRadius, mPaint);
        }
    }

    /**
     * Skips when the canvas is no more than twice the offset on either axis; for example, width 20
     * with offsetX 10 is skipped, where each rect would be only 10 wide.
     */
    private boolean shouldSkipShadow(int canvasWidth, int canvasHeight) {
        if (viewParams == null
                /* 不存在 shadow 时 */
                || viewParams.shadow == null
                /* 阴影超出了 canvas */
                || canvasWidth <= Math.abs(viewParams.shadow.offsetX) * 2
                || canvasHeight <= Math.abs(viewParams.shadow.offsetY) * 2
                /* shadow-blur-raudius 设置为不绘制状态 */
                || viewParams.shadow.blurRadius < 0
                /* 无模糊且无偏移，不绘制 */
                || (viewParams.shadow.blurRadius == 0 && viewParams.shadow.offsetX == 0 && viewParams.shadow.offsetY == 0)) {
            return true;
        }
        return false;
    }

    /**
     * 限制坐标
     */
    private int clampCoordinate(int input, int bottom, int top) {
        // Limits input to the range [top, bottom]; despite the names, bottom is the upper bound.
        // For example, (120, 100, 0) gives 100 and (-5, 100, 0) gives 0.
        if (input > bottom) {
            return bottom;
        } else {
            return Math.max(input, top);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // An OutOfMemoryError while drawing is logged, and the rest of this frame is left undrawn.
        try {
            canvasWidth = this.getBounds().width();
            canvasHeight = this.getBounds().height();

            if (shouldSkipShadow(canvasWidth, canvasHeight)) {
                return;
            }

            drawShadow(canvas);
            drawBackground(canvas);
        } catch (OutOfMemoryError e) {
            Logger.e(e.getMessage());
        }
    }
}
