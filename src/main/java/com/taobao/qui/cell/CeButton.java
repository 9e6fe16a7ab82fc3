/*
 * Styles a text view as a list-item button. Padding and text size are set once in the constructor,
 * and applyStyle rebuilds the background and text colour from the positive flag, first in the
 * constructor and again on each setIsPositive.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small rounded button of a list item. A positive button is filled with the brand colour and
 * white text; otherwise it is outlined grey with dark text.
 */
public class CeButton extends AppCompatTextView {
    private boolean positive;

    public CeButton(Context context) {
        this(context, null);
    }

    public CeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padH = Math.round(12 * getResources().getDisplayMetrics().density);
        int padV = Math.round(4 * getResources().getDisplayMetrics().density);
        setPadding(padH, padV, padH, padV);
        // positive is still false here, so a new button starts outlined.
        applyStyle();
    }

    public void setIsPositive(boolean positive) {
        this.positive = positive;
        applyStyle();
    }

    public boolean isPositive() {
        return positive;
    }

    /**
     * Replaces the whole background, so a background set from outside is lost on the next
     * setIsPositive.
     */
    private void applyStyle() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(14 * density);
        if (positive) {
            bg.setColor(0xFF3D7FFF);
            setTextColor(0xFFFFFFFF);
        } else {
            bg.setColor(0xFFFFFFFF);
            // The stroke is at least one pixel even where the density rounds to zero.
            bg.setStroke(Math.max(1, Math.round(density)), 0xFFC9CDD4);
            setTextColor(0xFF333333);
        }
        setBackground(bg);
    }
}
