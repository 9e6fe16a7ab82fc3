package com.taobao.tao.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Status bar measurements; the height comes from the system dimension, 0 when the system has none.
 */
public final class StatusBars {
    private StatusBars() {
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
