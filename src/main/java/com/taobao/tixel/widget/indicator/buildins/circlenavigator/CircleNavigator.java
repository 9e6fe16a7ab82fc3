/*
 * A View that draws one circle per page in a centred row. Every circle is stroked except the
 * current page's, which is filled. onPageSelected moves the fill, and scroll offsets are ignored.
 * Size comes from count, radius, spacing and stroke width, so setters that change these request a
 * new layout.
 */
package com.taobao.tixel.widget.indicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.taobao.tixel.piuikit.widget.indicator.abs.IPagerNavigator;

/**
 * A row of circle outlines, one per page, with the current page's circle filled.
 */
public class CircleNavigator extends View implements IPagerNavigator {

    private int mRadius;
    private int mCircleColor;
    private int mStrokeWidth;
    private int mCircleSpacing;
    private int mCircleCount;
    private int mCurrentIndex;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleNavigator(Context context) {
        super(context);
        // Defaults scale with density: at 2.0, radius is 6 px, spacing 16 px and stroke 2 px. The
        // stroke never drops below 1 px.
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = (int) (3 * density);
        mCircleSpacing = (int) (8 * density);
        mStrokeWidth = Math.max(1, (int) density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for each diameter, the gaps between circles (none for zero or one circle),
        // padding, and one stroke width per side, since a stroke reaches past the radius. With the
        // defaults above and 3 circles: 36 + 32 + 4 = 72 px plus padding.
        int width = mCircleCount * mRadius * 2 + Math.max(0, mCircleCount - 1) * mCircleSpacing
                + getPaddingLeft() + getPaddingRight() + mStrokeWidth * 2;
        int height = mRadius * 2 + mStrokeWidth * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mCircleColor is 0, fully transparent, until setCircleColor is called.
        mPaint.setColor(mCircleColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        int total = mCircleCount * mRadius * 2 + Math.max(0, mCircleCount - 1) * mCircleSpacing;
        // The row is centred in the full width, not counting padding; for width 72 and total 68,
        // centres fall at 8, 30 and 52.
        float startX = (getWidth() - total) / 2f + mRadius;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            mPaint.setStyle(i == mCurrentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + i * (mRadius * 2 + mCircleSpacing), centerY, mRadius, mPaint);
        }
    }

    public void setRadius(int radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
        invalidate();
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }
}
