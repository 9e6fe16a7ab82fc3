/*
 * Reads the system status bar height and colours the status bar; the Activity and Context
 * overloads only unwrap a window and pass it to the Window version.
 */
package com.taobao.tixel.util.drawable;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar height and colour.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no resource by that name.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        // The translucent flag must be off and the system-bar-background flag on, or the window
        // does not draw the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Colours the status bar of the activity. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            setStatusBarColor(activity.getWindow(), color);
        }
    }

    /** Colours the status bar of context when it is an activity. */
    public static void setColor(Context context, int color) {
        if (context instanceof Activity) {
            setStatusBarColor(((Activity) context).getWindow(), color);
        }
    }
}
