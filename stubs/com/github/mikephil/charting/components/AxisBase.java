// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

/**
 * An axis: its range (computed from the data unless fixed), label count and text, grid and
 * axis lines. Short-named setters are the forms some callers use.
 */
public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mAxisValueFormatter;
    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    protected int mAxisLineColor = Color.GRAY;
    protected float mAxisLineWidth = 1f;
    protected int mLabelCount = 6;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    protected boolean mCenterAxisLabels;
    protected DashPathEffect mGridDashPathEffect;
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    public float mAxisMaximum;
    public float mAxisMinimum;
    public float mAxisRange;

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    /** The label text for a value: the formatter's, or the value rounded to 1 decimal. */
    public String getFormattedLabel(float value) {
        // With no formatter the label is a whole number or one decimal, so 2.0 gives "2" and 2.25
        // gives "2.3"; the library falls back to its default formatter instead, whose decimals
        // follow the axis range.
        if (mAxisValueFormatter != null) {
            String s = mAxisValueFormatter.getFormattedValue(value, this);
            return s == null ? "" : s;
        }
        return value == (int) value ? String.valueOf((int) value) : String.format(java.util.Locale.US, "%.1f", value);
    }

    /** The widest label over the axis range. */
    public String getLongestLabel() {
        // Samples mLabelCount+1 evenly spaced values, so min 0, range 10 and count 5 check 0, 2,
        // 4, 6, 8 and 10; the library measures the label entries it has computed.
        String longest = "";
        int steps = Math.max(1, mLabelCount);
        for (int i = 0; i <= steps; i++) {
            float v = mAxisMinimum + mAxisRange * i / steps;
            String s = getFormattedLabel(v);
            if (s.length() > longest.length()) {
                longest = s;
            }
        }
        return longest;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setGridLineWidth(float widthDp) {
        mGridLineWidth = Utils.convertDpToPixel(widthDp);
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setAxisLineWidth(float widthDp) {
        mAxisLineWidth = Utils.convertDpToPixel(widthDp);
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Sets the range from the data, keeping a fixed minimum or maximum. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            // A fixed minimum stays put, so fixed min 5 with data 5..5 gives 5..6; the library
            // widens both ends by 1 on an empty range. No extra space is added around the data
            // either, unlike the library.
            if (!mCustomAxisMin) {
                min = min - 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    // Short-named forms.

    /** enableGridDashedLine. */
    public void b(float lineLength, float spaceLength, float phase) {
        enableGridDashedLine(lineLength, spaceLength, phase);
    }

    /** setDrawGridLines. */
    public void cx(boolean enabled) {
        setDrawGridLines(enabled);
    }

    /** setDrawAxisLine. */
    public void cw(boolean enabled) {
        setDrawAxisLine(enabled);
    }

    /** setCenterAxisLabels. */
    public void cv(boolean enabled) {
        setCenterAxisLabels(enabled);
    }

    /** setGranularity. */
    public void w(float granularity) {
        setGranularity(granularity);
    }

    /** setGridColor. */
    public void dg(int color) {
        setGridColor(color);
    }

    /** setAxisLineColor. */
    public void dh(int color) {
        setAxisLineColor(color);
    }

    /** setAxisMinimum. */
    public void A(float min) {
        setAxisMinimum(min);
    }

    /** setAxisMaximum. */
    public void di(float max) {
        setAxisMaximum(max);
    }

    /** getLabelCount. */
    public int Ls() {
        return getLabelCount();
    }

    /** setGridLineWidth. */
    public void v(float widthDp) {
        setGridLineWidth(widthDp);
    }
}
