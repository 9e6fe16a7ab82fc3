// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis: labels (possibly turned), grid lines and the axis line; measures the labels. */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();
    protected final Paint mAxisLinePaint = new Paint();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Sets the axis range and measures the labels. */
    public void computeAxis(float min, float max) {
        mXAxis.calculate(min, max);
        computeLabelSizes();
    }

    protected void computeLabelSizes() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        String longest = mXAxis.getLongestLabel();
        FSize size = Utils.calcTextSize(mAxisLabelPaint, longest);
        float height = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        FSize rotated = Utils.getSizeOfRotatedRectangleByDegrees(size.width, height, mXAxis.getLabelRotationAngle());
        mXAxis.mLabelWidth = Math.round(size.width);
        mXAxis.mLabelHeight = Math.round(height);
        mXAxis.mLabelRotatedWidth = Math.round(rotated.width);
        mXAxis.mLabelRotatedHeight = Math.round(rotated.height);
    }

    /** The x values labels go at: whole steps of the granularity, at most labelCount + 1 of them. */
    protected float[] labelPositions() {
        float min = mXAxis.mAxisMinimum;
        float max = mXAxis.mAxisMaximum;
        float step = Math.max(mXAxis.getGranularity(), 1e-3f);
        int count = (int) Math.floor((max - min) / step) + 1;
        int limit = mXAxis.getLabelCount() + 1;
        while (count > limit && limit > 0) {
            step *= 2f;
            count = (int) Math.floor((max - min) / step) + 1;
        }
        count = Math.max(0, Math.min(count, 200));
        float[] xs = new float[count];
        float start = (float) Math.ceil(min / step) * step;
        for (int i = 0; i < count; i++) {
            xs[i] = start + i * step;
        }
        return xs;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // TOP_INSIDE labels sit above the content like TOP, and BOTH_SIDED ones only below it,
        // unlike the library, which draws inside labels within the content area and both-sided
        // labels on both edges.
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float y = top ? mViewPortHandler.contentTop() - mXAxis.getYOffset()
                : mViewPortHandler.contentBottom() + mXAxis.getYOffset() + mXAxis.mLabelRotatedHeight;
        float angle = mXAxis.getLabelRotationAngle();
        for (float x : labelPositions()) {
            float px = mTrans.xToPixel(x);
            if (px < mViewPortHandler.contentLeft() - 1 || px > mViewPortHandler.contentRight() + 1) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(x);
            if (angle != 0f) {
                int save = c.save();
                c.translate(px, y - mXAxis.mLabelRotatedHeight / 2f);
                c.rotate(angle);
                c.drawText(label, 0, mXAxis.mLabelHeight / 2f, mAxisLabelPaint);
                c.restoreToCount(save);
            } else {
                c.drawText(label, px, y, mAxisLabelPaint);
            }
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        for (float x : labelPositions()) {
            float px = mTrans.xToPixel(x);
            // Grid lines are not clipped to the content area, unlike the library, which clips them
            // to it.
            c.drawLine(px, mViewPortHandler.contentTop(), px, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        // BOTH_SIDED draws only the bottom line, unlike the library, which draws the line at both
        // edges.
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float y = top ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
