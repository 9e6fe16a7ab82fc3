// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

/** What every chart part has: on/off, text colour, size and typeface, offsets. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = Utils.convertDpToPixel(5f);
    protected float mYOffset = Utils.convertDpToPixel(5f);
    protected Typeface mTypeface;
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float offsetDp) {
        mXOffset = Utils.convertDpToPixel(offsetDp);
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float offsetDp) {
        mYOffset = Utils.convertDpToPixel(offsetDp);
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    /** Text size in pixels. */
    public float getTextSize() {
        return mTextSize;
    }

    /** Text size in dp (6 to 24). */
    public void setTextSize(float sizeDp) {
        mTextSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, sizeDp)));
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
