/*
 * Makes an activity's window draw its content under a transparent status bar, and reports the
 * status bar height from StatusBars.
 */
package com.taobao.android.layoutmanager.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.taobao.tao.util.StatusBars;

/** Immersive pages: the content draws under a transparent status bar. */
public class ImmersiveUtil {

    public static void enableImmersive(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // The flags are OR'd into the current ones, so other system UI flags already set on the
        // decor view stay.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBars.getStatusBarHeight(context);
    }
}
