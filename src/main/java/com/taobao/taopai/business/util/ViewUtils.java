package com.taobao.taopai.business.util;

import android.app.Activity;
import android.os.Build;

/**
 * Window helpers of the taopai pages.
 */
public class ViewUtils {

    /**
     * Paints the system navigation bar of the activity's window in the given colour.
     */
    public static void configNavigationBarColor(Activity activity, int color) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
