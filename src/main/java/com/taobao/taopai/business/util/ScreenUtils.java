/*
 * Converts dp values to pixels and reads the screen size from the context's current display
 * metrics. It also keeps a single flag in a private preferences file, which firstInstall reads and
 * then clears.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion.
 */
public class ScreenUtils {

    private static final String PREFS = "taopai_screen_utils";
    private static final String KEY_FIRST_INSTALL = "first_install";

    /**
     * The density factor multiplies dp and the result is rounded to the nearest pixel: at density
     * 3.0, 16 dp gives 48 px; at density 1.5, 1 dp gives 1.5, which rounds to 2.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The metrics come from the context's resources, so the width and height follow the current
     * configuration; after a rotation the two values trade places.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * True on the first call after install, false on every later call.
     */
    public static boolean firstInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing key reads as true, so the first read on a fresh install returns true.
        boolean first = sp.getBoolean(KEY_FIRST_INSTALL, true);
        if (first) {
            // The flag is written only when it was still true; apply updates the in-memory
            // preferences at once, so a second call in the same process already returns false.
            sp.edit().putBoolean(KEY_FIRST_INSTALL, false).apply();
        }
        return first;
    }
}
