/*
 * Draws a divider line itself. The line colour lives in the paint, setMargin shrinks the drawn
 * rectangle from both sides, and onMeasure picks a hairline height unless the parent fixes the
 * height.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin divider line. setMargin insets the line from the left and right edges; the background
 * colour is the line's colour, so the inset part stays clear.
 */
public class CeDivider extends View {
    private final Paint paint = new Paint();
    private int leftMargin;
    private int rightMargin;

    public CeDivider(Context context) {
        this(context, null);
    }

    public CeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE5E6EB);
    }

    public void setMargin(int left, int right) {
        this.leftMargin = left;
        this.rightMargin = right;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is half a dp, rounded, with a minimum of one pixel: density 3 gives
        // 2px, density 1 gives 1px, and density 0.75 rounds to 0 and is raised to 1.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : Math.max(1, Math.round(getResources().getDisplayMetrics().density / 2));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(leftMargin, 0, getWidth() - rightMargin, getHeight(), paint);
    }
}
