/*
 * Adds status-bar height and keep-screen-on shortcuts to ScreenUtil2, passing straight to
 * ViewUtils.getStatusBarHeight and the inherited setKeepScreenOn.
 */
package com.taobao.tixel.pifoundation.util.style;

import android.app.Activity;
import android.content.Context;

/**
 * Screen helpers; see {@link ScreenUtil2}.
 */
public class ScreenUtils extends ScreenUtil2 {

    public static int getStatusBarHeight(Context context) {
        return ViewUtils.getStatusBarHeight(context);
    }

    public static void keepScreenOn(Activity activity, boolean keep) {
        setKeepScreenOn(activity, keep);
    }
}
