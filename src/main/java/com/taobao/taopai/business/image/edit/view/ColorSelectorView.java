/*
 * Builds one round dot per entry in COLORS and keeps a single checked index shared by all the
 * dots. Each dot's click calls check(index, true), which records the index, redraws every dot and
 * then tells the listener the colour. setCheckedColor goes through the same check step without
 * notifying, so a caller can restore a colour without getting a callback. Dot i always shows
 * COLORS[i], because the dots are added in the array's order.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

/**
 * A row of colour dots for the graffiti and text panels. Tapping a dot checks it (drawn with a
 * ring) and tells the listener the colour. White is checked at the start.
 */
public class ColorSelectorView extends LinearLayout {

    public interface OnColorCheckedListener {
        void onColorChecked(@ColorInt int color);
    }

    /** The colours offered, in order. */
    public static final int[] COLORS = {
            Color.WHITE, Color.BLACK, 0xFFFF4444, 0xFFFF8A00, 0xFFFFD600,
            0xFF2BD66B, 0xFF2C9CFF, 0xFF8E5CFF, 0xFFFF5CB3
    };

    private OnColorCheckedListener listener;
    /**
     * An index into COLORS that starts at 0 (white). It is only ever set from loop indices, so
     * getCheckedColor always reads within the array.
     */
    private int checkedIndex = 0;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Each dot is a 24 dp square; the oval drawable makes it round.
        int size = dp(24);
        for (int i = 0; i < COLORS.length; i++) {
            View dot = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.gravity = Gravity.CENTER_VERTICAL;
            dot.setLayoutParams(lp);
            // The lambda needs its own copy of the loop variable.
            final int index = i;
            dot.setOnClickListener(v -> check(index, true));
            addView(dot);
        }
        // Draws the first state, white checked, before any tap happens.
        refreshDots();
    }

    public void setOnColorCheckedListener(OnColorCheckedListener listener) {
        this.listener = listener;
    }

    /** Checks the dot of color if it is offered; the listener is not called. */
    public void setCheckedColor(@ColorInt int color) {
        // A colour not in COLORS changes nothing, so the previous choice stays checked.
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                check(i, false);
                return;
            }
        }
    }

    @ColorInt
    public int getCheckedColor() {
        return COLORS[checkedIndex];
    }

    /**
     * Checking the dot that is already checked still redraws and, on a tap, notifies again.
     */
    private void check(int index, boolean notify) {
        checkedIndex = index;
        refreshDots();
        if (notify && listener != null) {
            listener.onColorChecked(COLORS[index]);
        }
    }

    private void refreshDots() {
        for (int i = 0; i < getChildCount(); i++) {
            // A fresh drawable is made for each dot. The checked dot gets a 3 dp orange ring, and
            // the others get a 1 dp translucent white ring.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(COLORS[i]);
            boolean checked = i == checkedIndex;
            dot.setStroke(checked ? dp(3) : dp(1), checked ? 0xFFFF5000 : 0x66FFFFFF);
            View child = getChildAt(i);
            child.setBackground(dot);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // 6 dp on each side gives 12 dp between neighbouring dots.
            int gap = dp(6);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            child.setLayoutParams(lp);
        }
    }

    private int dp(int v) {
        // The result is truncated: at density 2.75, 24 dp gives 66 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }
}
