package com.taobao.taopai.business.util;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The display cutout (notch) of the screen, as the window insets report it.
 */
public class TPSupportDisplayCutout {

    public static boolean isCutoutScreen(Context context, WindowInsets insets) {
        return getCutoutHeight(context, insets) > 0;
    }

    /** Height of the cutout at the top of the screen, in pixels; 0 without one. */
    public static int getCutoutHeight(Context context, WindowInsets insets) {
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
