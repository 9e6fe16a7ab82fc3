package com.taobao.tao.flexbox.layoutmanager.helper;

import android.app.Activity;

import com.taobao.tao.util.StatusBars;

/** Page styling helpers of the container. */
public class DataUriDecoder {

    /** Gives a page the default status bar: this colour (-1 white, 0 transparent) with dark icons. */
    public static void applyStatusBar(Activity activity, int color) {
        StatusBars statusBar = new StatusBars(activity);
        statusBar.setStatusBarColor(color, true);
        statusBar.setStyle(1, true);
    }
}
