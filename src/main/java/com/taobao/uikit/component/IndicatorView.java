/*
 * Draws a horizontal row of total circles, the one at index in the focus colour and the rest in
 * the unfocus colour. onMeasure sizes the view to the row plus padding, and onDraw centres the row
 * in the padded area. Setters that change the size call requestLayout; index and colour changes
 * only invalidate.
 */
package com.taobao.uikit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots for a pager: total dots, the one at index drawn in the focus colour. The dots
 * have the given radius and gapMargin pixels between them, inside the padding.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    private int index;
    private int radius;
    private int gapMargin;
    private int focusColor = Color.parseColor("#FF5000");
    private int unfocusColor = Color.parseColor("#33000000");

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The 4 dp and 8 dp defaults become pixels rounded to nearest: at density 2.0, radius is
        // (int) 8.5 = 8 and gapMargin is 16.
        radius = (int) (4 * density + 0.5f);
        gapMargin = (int) (8 * density + 0.5f);
    }

    public void setTotal(int total) {
        this.total = Math.max(0, total);
        // Keeps index in range after shrinking. At 0 dots, Math.max leaves index at 0 rather than
        // -1.
        if (index >= this.total) {
            index = Math.max(0, this.total - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getTotal() {
        return total;
    }

    /** An index outside 0..total-1 is ignored. */
    public void setIndex(int index) {
        // No requestLayout here, because moving the focus does not change the measured size.
        if (index >= 0 && index < total) {
            this.index = index;
            invalidate();
        }
    }

    public int getIndex() {
        return index;
    }

    public void setRadius(int radius) {
        this.radius = Math.max(0, radius);
        requestLayout();
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setGapMargin(int gapMargin) {
        this.gapMargin = gapMargin;
        requestLayout();
        invalidate();
    }

    public int getGapMargin() {
        return gapMargin;
    }

    public void setFocusColor(int color) {
        focusColor = color;
        invalidate();
    }

    public void setUnfocusColor(int color) {
        unfocusColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All diameters plus the gaps between dots. With 3 dots, radius 8, gap 16 and no padding
        // this is 48 + 32 = 80. With 0 dots only the padding is left.
        int w = radius * 2 * total + Math.max(0, total - 1) * gapMargin + getPaddingLeft() + getPaddingRight();
        int h = radius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total <= 0) {
            return;
        }
        int content = radius * 2 * total + (total - 1) * gapMargin;
        int avail = getWidth() - getPaddingLeft() - getPaddingRight();
        // With width 100 and content 80 the row starts at 10, so the centres fall at 18, 50 and
        // 82. When content is wider than avail, Math.max pins the row to the left padding.
        float x = getPaddingLeft() + Math.max(0, (avail - content) / 2f) + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == index ? focusColor : unfocusColor);
            canvas.drawCircle(x, cy, radius, paint);
            x += radius * 2 + gapMargin;
        }
    }
}
