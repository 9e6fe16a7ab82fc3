/*
 * Holds screen helpers: toggling the keep-screen-on window flag, converting dp to pixels, and
 * lazily cached screen width and height read from the system resources without needing a Context.
 */
package com.taobao.tixel.util.drawable;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    private static int sCachedDimension;

    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        Window win = activity.getWindow();
        // A window-less activity is left unchanged.
        if (win != null) {
            if (keepOn) {
                win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive values: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private static int sScreenHeight = -1;

    public static int getScreenHeight() {
        // Once a positive value is read it is returned for the rest of the process; zero or less
        // is read again on the next call.
        if (sScreenHeight > 0) {
            return sScreenHeight;
        }
        sScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        return sScreenHeight;
    }

    private static int sScreenWidth = -1;

    public static int getScreenWidth() {
        if (sScreenWidth > 0) {
            return sScreenWidth;
        }
        sScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return sScreenWidth;
    }



}
