// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** The rectangles (left, top, right, bottom in values) of a set's bars, scaled by the animation. */
public class BarBuffer {
    public final float[] buffer;
    protected int index;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int mDataSetIndex;
    protected boolean mInverted;
    protected float mBarWidth = 1f;

    /**
     * This stub's constructor takes only the array size. MPAndroidChart's BarBuffer also takes the
     * data set count and whether the sets hold stacks, and without stacks it draws each entry as
     * one bar. Here feed stacks any entry that has y values.
     */
    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
        mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public int size() {
        return index;
    }

    public void reset() {
        index = 0;
    }

    private void addBar(float left, float top, float right, float bottom) {
        if (index + 4 > buffer.length) {
            return;
        }
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    public void feed(IBarDataSet data) {
        reset();
        float size = data.getEntryCount() * phaseX;
        float half = mBarWidth / 2f;
        for (int i = 0; i < size; i++) {
            BarEntry e = data.getEntryForIndex(i);
            if (e == null) {
                continue;
            }
            float x = e.getX();
            float[] vals = e.getYVals();
            if (vals == null) {
                float y = e.getY();
                float top = y >= 0 ? y : 0f;
                float bottom = y <= 0 ? y : 0f;
                if (mInverted) {
                    float t = top;
                    top = bottom;
                    bottom = t;
                }
                addBar(x - half, top * phaseY, x + half, bottom * phaseY);
            } else {
                float pos = 0f;
                float neg = -e.getNegativeSum();
                for (float v : vals) {
                    float from;
                    float to;
                    if (v >= 0) {
                        from = pos;
                        to = pos + v;
                        pos = to;
                    } else {
                        from = neg;
                        to = neg + Math.abs(v);
                        neg = to;
                    }
                    float top = mInverted ? Math.min(from, to) : Math.max(from, to);
                    float bottom = mInverted ? Math.max(from, to) : Math.min(from, to);
                    addBar(x - half, top * phaseY, x + half, bottom * phaseY);
                }
            }
        }
    }
}
