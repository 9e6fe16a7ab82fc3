package com.taobao.uikit.extend.util;

import android.content.Context;
import android.content.res.TypedArray;

/** Reads values from the current theme. */
public final class ThemeUtils2 {
    private ThemeUtils2() {
    }

    /** The colour the theme gives this attribute; 0 when the theme does not set it. */
    public static int getThemeAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
