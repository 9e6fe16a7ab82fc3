package com.alibaba.aliweex.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A tab of the floor navigation: shown in the selected colour when selected, else the normal one. */
public class ElevatorText extends TextView {
    private int selectedColor = Color.parseColor("#EE0A3B");
    private int normalColor = Color.parseColor("#333333");

    public ElevatorText(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(14);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setTextColor(normalColor);
    }

    public void setSelectedColor(String color) {
        selectedColor = parse(color, selectedColor);
    }

    public void setNormalColor(String color) {
        normalColor = parse(color, normalColor);
    }

    /** Shows the tab as selected. */
    public void show() {
        setTextColor(selectedColor);
        getPaint().setFakeBoldText(true);
        invalidate();
    }

    /** Shows the tab as not selected. */
    public void hide() {
        setTextColor(normalColor);
        getPaint().setFakeBoldText(false);
        invalidate();
    }

    private static int parse(String color, int fallback) {
        try {
            return color == null ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
