// Stand-in for outside code: the video player's display helpers, written from its callers.
package com.taobao.avplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes and window modes for the player. Sizes without a context come from the system
 * resources' display metrics.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dip2px(Context context, float dp) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : metrics().density;
        return Math.round(dp * density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getDisplayHeight() {
        return getScreenHeight();
    }

    private static Point realSize(Activity activity) {
        Point size = new Point(getScreenWidth(), getScreenHeight());
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getRealSize(size);
        }
        return size;
    }

    /** Full screen width in pixels, including system bars. */
    public static int getRealWithInPx(Activity activity) {
        return realSize(activity).x;
    }

    /** Full screen height in pixels, including system bars. */
    public static int getRealHeightInPx(Activity activity) {
        return realSize(activity).y;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dip2px(24);
    }

    /** How far the activity's content starts below the top of the screen. */
    public static int getWindowTopOffset(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /** The window's current system UI flags and window flags, to restore after full screen. */
    public static int[] getScreenInfo(Window window) {
        if (window == null) {
            return new int[]{0, 0};
        }
        return new int[]{window.getDecorView().getSystemUiVisibility(), window.getAttributes().flags};
    }

    public static void initWindow(Window window) {
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static void setFullScreen(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        enterImmersiveMode(window);
    }

    public static void enterImmersiveMode(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
