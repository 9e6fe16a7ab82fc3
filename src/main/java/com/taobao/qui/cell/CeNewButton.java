/*
 * Styles a text view once in its constructor as an outlined button: white fill, a blue stroke with
 * matching blue text, 16dp corners, and 16dp by 6dp padding.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Outlined rounded button, e.g. the retry button of the error view.
 */
public class CeNewButton extends AppCompatTextView {
    public CeNewButton(Context context) {
        this(context, null);
    }

    public CeNewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        int padH = Math.round(16 * density);
        int padV = Math.round(6 * density);
        setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(16 * density);
        bg.setColor(0xFFFFFFFF);
        // Math.max keeps the outline visible at one pixel even where the density rounds to zero.
        bg.setStroke(Math.max(1, Math.round(density)), 0xFF3D7FFF);
        setBackground(bg);
        setTextColor(0xFF3D7FFF);
    }
}
