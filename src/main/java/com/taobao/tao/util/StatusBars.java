package com.taobao.tao.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Status bar measurements; the height comes from the system dimension, 0 when the system has none.
 */
public final class StatusBars {
    private final Activity activity;

    private StatusBars() {
        activity = null;
    }

    /** The status bar of an activity's window, as its system bar decorator. */
    public StatusBars(Activity activity) {
        this.activity = activity;
    }

    /** Colours the window's status bar (when apply is true). */
    public void setStatusBarColor(int color, boolean apply) {
        if (apply) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Style 1 draws dark icons on the status bar, any other light ones. */
    public void setStyle(int style, boolean apply) {
        if (!apply) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(style == 1 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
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
