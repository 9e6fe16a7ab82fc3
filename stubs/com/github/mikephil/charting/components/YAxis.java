// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.components;

/** A vertical axis, on the left or the right. */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    private final AxisDependency mAxisDependency;
    private boolean mInverted;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
        mXOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public boolean isInverted() {
        return mInverted;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    /** Adds the top and bottom space (in percent of the range) around the data. */
    @Override
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        if (range == 0f) {
            range = Math.max(1f, Math.abs(dataMax));
        }
        float min = mCustomAxisMin ? mAxisMinimum : dataMin - range / 100f * mSpaceBottom;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax + range / 100f * mSpaceTop;
        if (!mCustomAxisMin && dataMin >= 0f && min < 0f) {
            min = 0f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }
}
