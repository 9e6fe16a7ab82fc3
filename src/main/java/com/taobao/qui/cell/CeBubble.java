/*
 * Styles a text view as a red badge in its constructor: white 10sp centred text on a rounded red
 * background.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Round red badge with a count or a short word in white.
 */
public class CeBubble extends AppCompatTextView {
    public CeBubble(Context context) {
        this(context, null);
    }

    public CeBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(0xFFFFFFFF);
        // With 16dp minimum sides and an 8dp radius, a one-character badge is a circle and longer
        // text widens it into a pill; for example, density 3 gives 48px sides and a 24px radius.
        setMinWidth(Math.round(16 * density));
        setMinHeight(Math.round(16 * density));
        int pad = Math.round(4 * density);
        setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(8 * density);
        bg.setColor(0xFFFF3B30);
        setBackground(bg);
    }
}
