/*
 * Static helpers that measure parts of the screen in pixels: action bar, navigation bar and status
 * bar heights, whether a navigation bar is shown, the real screen height and the screen width.
 * Width and height are cached in static fields on the first successful getScreenWidth call and are
 * never refreshed after that.
 */
package com.taobao.umipublish.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

public class ScreenUtils2 {
    private static int sScreenWidth = 0;
    private static int sScreenHeight = 0;
    private static float sCachedFloat = 0.0f;

    public static int getActionBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        TypedValue typedValue = new TypedValue();
        int height = 0;
        // Returns 0 when the context is null or the theme does not resolve this attribute.
        if (context.getTheme().resolveAttribute(16843499, typedValue, true)) {
            TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{16843499});
            height = (int) styledAttributes.getDimension(0, 0.0f);
            styledAttributes.recycle();
        }
        return height;
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Returns 0 when the system defines no such dimension.
        int identifier = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return activity.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static boolean hasNavigationBar(Activity activity) {
        // In real-size mode a bar is assumed whenever the usable height differs from the real
        // display height. For example, 2220 real against 2076 usable gives true, while equal
        // heights give false.
        if (LayoutUtils.useRealSizeCheck()) {
            boolean z = false;
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            Point point2 = new Point();
            defaultDisplay.getSize(point);
            defaultDisplay.getRealSize(point2);
            if (point2.y == point.y) {
                z = true;
            }
            return !z;
        }
        // Otherwise the bar counts only if the view with this id exists and is neither GONE (8)
        // nor INVISIBLE (4).
        View findViewById = activity.findViewById(16908336);
        if (findViewById == null) {
            return false;
        }
        int visibility = findViewById.getVisibility();
        if (visibility == 8 || visibility == 4) {
            return false;
        }
        return true;
    }

    public static int getRealScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics include the areas covered by system bars, unlike the usable size.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (sScreenWidth == 0) {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // Orientation 1 is portrait; in landscape the values are swapped, so the cache is
            // portrait-based. A 2340x1080 landscape display caches width 1080 and height 2340.
            sScreenWidth = configuration.orientation == 1 ? displayMetrics.widthPixels : displayMetrics.heightPixels;
            sScreenHeight = configuration.orientation == 1 ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        }
        int i = sScreenWidth;
        // A non-positive width falls back to 720; the cache then stays 0, so the next call
        // measures again.
        return i <= 0 ? 720 : i;
    }

    public static int getStatusBarHeight(Context context) {
        int i = 0;
        try {
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                i = context.getResources().getDimensionPixelSize(identifier);
            }
        } catch (Throwable unused) {
        }
        return i;
    }
}
