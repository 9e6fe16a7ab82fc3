// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

/** A bar: one value, or a stack of values drawn on top of each other. */
public class BarEntry extends Entry {
    private float[] yVals;
    private Range[] ranges;
    private float negativeSum;
    private float positiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
        calcSums();
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }

    private void calcSums() {
        negativeSum = 0f;
        positiveSum = 0f;
        if (yVals == null) {
            return;
        }
        ranges = new Range[yVals.length];
        float negRemain = 0f;
        float posRemain = 0f;
        for (int i = 0; i < yVals.length; i++) {
            float v = yVals[i];
            // Negative parts stack downward from 0 here, so {-2,-3} gives ranges (0,-2) then
            // (-2,-5); the library counts up from minus the negative sum, giving (-5,-3) then
            // (-3,0).
            if (v < 0) {
                negativeSum += -v;
                ranges[i] = new Range(negRemain, negRemain + v);
                negRemain += v;
            } else {
                positiveSum += v;
                ranges[i] = new Range(posRemain, posRemain + v);
                posRemain += v;
            }
        }
    }

    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    public float getPositiveSum() {
        return isStacked() ? positiveSum : Math.max(0f, getY());
    }

    public float getNegativeSum() {
        return isStacked() ? negativeSum : Math.max(0f, -getY());
    }

    public Range[] getRanges() {
        return ranges;
    }
}
