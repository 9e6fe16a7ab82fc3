/*
 * Draws a rounded bar under the current tab and slides it between tabs as the pager scrolls. The
 * navigator must first hand over every title's bounds through onPositionDataProvide. Each
 * onPageScrolled then places mLineRect between the current and the next title and blends the paint
 * colour when colours are set. onDraw only paints that rectangle, and the setters neither redraw
 * nor move it, so their changes show on the next scroll.
 */
package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.base.PagerIndicator;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line under the current title that slides with the pager. Mode 0 spans the whole
 * title, 1 its text, 2 a fixed lineWidth centred under it.
 */
public class LinePagerIndicator extends View implements PagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    /**
     * One of the three MODE_ constants; 0 by default, so the line spans each title's full bounds.
     */
    private int mMode;
    /**
     * Separate curves for the left and right ends: with different interpolators one end can lead
     * the other, so the bar stretches during a scroll.
     */
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private float mYOffset;
    private float mLineHeight;
    private float mXOffset;
    private float mLineWidth;
    private float mRoundRadius;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private List<PositionData> mPositionDataList;
    private List<Integer> mColors;
    /**
     * Written by onPageScrolled and read by onDraw; until the first scroll it is all zeros, so
     * nothing visible is drawn.
     */
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        // Defaults in pixels from dp: at a density of 2 the line is 6 px high and, in exact mode,
        // 20 px wide.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    /**
     * Left end of the line for one title in the current mode; here mXOffset moves it inward, and
     * rightOf moves the right end inward by the same amount.
     */
    private float leftOf(PositionData data) {
        if (mMode == MODE_MATCH_EDGE) {
            return data.mLeft + mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            return data.mContentLeft + mXOffset;
        }
        // Exact mode centres mLineWidth under the title and ignores mXOffset: a title from 100 to
        // 200 with a 20 px line gives left 140 here and right 160 in rightOf.
        return data.mLeft + (data.width() - mLineWidth) / 2f;
    }

    private float rightOf(PositionData data) {
        if (mMode == MODE_MATCH_EDGE) {
            return data.mRight - mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            return data.mContentRight - mXOffset;
        }
        return data.mLeft + (data.width() + mLineWidth) / 2f;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int size = mPositionDataList.size();
        // Both indices are clamped to the list, so on the last page next is the same title and the
        // line stays put: with 3 titles and position 2, both read index 2.
        PositionData current = mPositionDataList.get(Math.min(size - 1, Math.max(0, position)));
        PositionData next = mPositionDataList.get(Math.min(size - 1, Math.max(0, position + 1)));

        if (mColors != null && !mColors.isEmpty()) {
            // Colours cycle by page: with two colours, position 3 takes colour 1 and blends
            // towards colour 0 as positionOffset goes from 0 to 1.
            int currentColor = mColors.get(Math.abs(position) % mColors.size());
            int nextColor = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(positionOffset, currentColor, nextColor));
        }

        float leftX = leftOf(current);
        float nextLeftX = leftOf(next);
        float rightX = rightOf(current);
        float nextRightX = rightOf(next);

        // At positionOffset 0.5 with a linear interpolator, a left end moving from 40 to 140 lies
        // at 90.
        mLineRect.left = leftX + (nextLeftX - leftX) * mStartInterpolator.getInterpolation(positionOffset);
        mLineRect.right = rightX + (nextRightX - rightX) * mEndInterpolator.getInterpolation(positionOffset);
        // The line sits at the bottom of the view, raised by mYOffset, so it depends on the view's
        // laid-out height.
        mLineRect.top = getHeight() - mLineHeight - mYOffset;
        mLineRect.bottom = getHeight() - mYOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // Only 0, 1 and 2 are accepted, so leftOf and rightOf see no other value.
        if (mode < MODE_MATCH_EDGE || mode > MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null falls back to a linear curve, so onPageScrolled always has an interpolator to call.
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return mEndInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    /**
     * The live paint: while colours are set, its colour is overwritten on every scroll.
     */
    public Paint getPaint() {
        return mPaint;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /** One colour, or several cycled page by page with a blend between them while scrolling. */
    public void setColors(Integer... colors) {
        // Called with no colours, the list is empty, and the paint keeps whatever colour it
        // already has.
        mColors = Arrays.asList(colors);
    }
}
