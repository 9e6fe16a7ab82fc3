package com.taobao.uikit.extend.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen sizes. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** The height of the screen area the app may use, in pixels. */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
