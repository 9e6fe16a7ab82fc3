/*
 * Screen helpers that toggle keep-screen-on on an activity's window, convert dp to pixels, and
 * cache the system display's height and width after the first positive read.
 */
package com.taobao.tixel.pifoundation.util.style;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtil2 {
    private static int screenWidth;
    private static int cachedScale;
    private static int sScreenHeight;

    public static void setKeepScreenOn(Activity activity, boolean keep) {
        final Window window = activity.getWindow();
        // An activity without a window is left untouched.
        if (window == null) {
            return;
        }
        if (keep) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight() {
        // A cached value is never refreshed, so a later change in display size is not seen; a zero
        // read is retried on the next call.
        if (sScreenHeight > 0) {
            return sScreenHeight;
        }
        sScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        return sScreenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return screenWidth;
    }
}
