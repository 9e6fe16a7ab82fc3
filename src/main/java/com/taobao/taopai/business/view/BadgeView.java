/*
 * A text view styled as a count badge: centred white 11sp text, 5dp padding on each side and an
 * 18dp minimum size. A single digit therefore still gets a square box that a rounded background
 * can make round.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small round badge showing a count.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int padding = dip(5);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dip(18));
        setMinHeight(dip(18));
    }

    /**
     * Converts dp to whole pixels by truncating; at density 3, 5dp gives 15px.
     */
    private int dip(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /** A rounded background of {@code dipRadius} dp corners in {@code badgeColor}. */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable background = new GradientDrawable();
        // On the 18dp minimum box, a 9dp radius gives a circle for one digit and a pill shape for
        // wider counts.
        background.setCornerRadius(dip(dipRadius));
        background.setColor(badgeColor);
        setBackground(background);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }
}
