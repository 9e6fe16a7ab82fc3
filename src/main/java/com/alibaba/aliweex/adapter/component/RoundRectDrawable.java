/*
 * Drawable that fills its bounds with a rounded rectangle, using a Paint supplied by the caller
 * and one radius for both corner axes. Alpha and color filter are set on that same Paint, and the
 * bounds are copied into a float rectangle each time they are set.
 */
package com.alibaba.aliweex.adapter.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {

    private Paint mPaint;
    int radius;
    private RectF bounds;

    public RoundRectDrawable(Paint paint, int radius) {
        mPaint = paint;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // Needs setBounds to have run first, since bounds is assigned only there.
        canvas.drawRoundRect(bounds, radius, radius, mPaint);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        // Changes the Paint passed to the constructor, so any other holder of that Paint sees the
        // new alpha too.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // drawRoundRect takes float bounds; setBounds(0, 0, 100, 40) with radius 8 draws a 100 by
        // 40 box with 8-pixel corners.
        bounds = new RectF(left, top, right, bottom);
    }
}
