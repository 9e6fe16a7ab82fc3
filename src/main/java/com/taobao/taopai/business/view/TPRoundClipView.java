/*
 * Draws a filled circle of the set colour (white by default) with a 1dp translucent white ring on
 * its edge. The circle is centred in the view and sized to the view's shorter side.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * A round swatch of one colour (a colour of a picker), with a thin light edge so dark colours
 * show on dark panels.
 */
public class TPRoundClipView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
    @ColorInt
    private int color = Color.WHITE;

    public TPRoundClipView(Context context) {
        this(context, null);
    }

    public TPRoundClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPRoundClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fill.setStyle(Paint.Style.FILL);
        edge.setStyle(Paint.Style.STROKE);
        edge.setStrokeWidth(getResources().getDisplayMetrics().density);
        edge.setColor(0x66FFFFFF);
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
        invalidate();
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves one stroke width inside the shorter half so the ring is not cut off at
        // the view's edge. A 40px-wide view at density 2 gives 20 - 2 = 18.
        float r = Math.min(cx, cy) - edge.getStrokeWidth();
        // A view too small for a positive radius draws nothing.
        if (r <= 0) {
            return;
        }
        fill.setColor(color);
        canvas.drawCircle(cx, cy, r, fill);
        canvas.drawCircle(cx, cy, r, edge);
    }
}
