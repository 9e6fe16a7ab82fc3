package com.taobao.tixel.util.ui;

import android.app.Activity;

/**
 * Status bar height and colour; see {@link com.taobao.tixel.util.drawable.StatusBarUtil}.
 */
public class StatusBarUtil extends com.taobao.tixel.util.drawable.StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity.getWindow(), color);
    }
}
