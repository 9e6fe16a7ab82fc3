// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.PieChartRenderer;

/** A pie (or ring) chart. */
public class PieChart extends Chart<PieData> {
    private final RectF mCircleBox = new RectF();
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawCenterText = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotateEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * Empty in this stub, so a pie computes no slice angles here, whereas the library's PieChart
     * works out its slice angles at this step.
     */
    @Override
    protected void calcMinMax() {
    }

    /**
     * The circle here is 90% of the smaller content side, centred, with no room kept for a legend;
     * the library sizes it from its own offsets and the selection shift.
     */
    @Override
    protected void calculateOffsets() {
        mViewPortHandler.restrainViewPort(0f, 0f, 0f, 0f);
        float w = mViewPortHandler.contentWidth();
        float h = mViewPortHandler.contentHeight();
        float d = Math.min(w, h) * 0.9f;
        float cx = mViewPortHandler.contentLeft() + w / 2f;
        float cy = mViewPortHandler.contentTop() + h / 2f;
        mCircleBox.set(cx - d / 2f, cy - d / 2f, cx + d / 2f, cy + d / 2f);
    }

    public RectF getCircleBox() {
        return mCircleBox;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieData data = getData();
        if (data == null || data.getDataSet() == null) {
            return null;
        }
        float dx = x - mCircleBox.centerX();
        float dy = y - mCircleBox.centerY();
        float r = (float) Math.sqrt(dx * dx + dy * dy);
        if (r > mCircleBox.width() / 2f || (mDrawHole && r < mCircleBox.width() / 2f * mHoleRadiusPercent / 100f)) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float acc = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            acc += Math.abs(e.getY()) / sum * 360f;
            if (angle <= acc) {
                Highlight h = new Highlight(i, e.getY(), 0);
                h.setDraw(x, y);
                return h;
            }
        }
        return null;
    }

    @Override
    public void highlightValue(Highlight high, boolean callListener) {
        if (high == null || getData() == null || getData().getDataSet() == null) {
            super.highlightValue(null, callListener);
            return;
        }
        PieEntry e = getData().getDataSet().getEntryForIndex((int) high.getX());
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    /**
     * Only the slices and their values are drawn; the library's pie also draws highlights, the
     * hole, centre text, legend, description and markers.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            mRenderer.drawValues(canvas);
        }
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /**
     * Stored but with no getter in this stub, so entry labels and centre text do not change what
     * is drawn here.
     */
    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public int getHoleColor() {
        return mHoleColor;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /**
     * Kept as given, so 450 stays 450; the library also keeps a copy normalized into 0 to 360.
     */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public boolean isRotationEnabled() {
        return mRotateEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }
}
