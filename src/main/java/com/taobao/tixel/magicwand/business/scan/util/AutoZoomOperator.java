/*
 * Holds the capture activity it was built with, plus a main-looper handler shared by all
 * instances; clearActivity sets the activity reference back to null.
 */
package com.taobao.tixel.magicwand.business.scan.util;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tixel.magicwand.business.scan.capture.tool.ToolsCaptureActivity;

public class AutoZoomOperator {

    private final int MaxIndex = 10;

    private static Handler handler = new Handler(Looper.getMainLooper());

    private ToolsCaptureActivity mActivity;

    public AutoZoomOperator(ToolsCaptureActivity activity) {
        mActivity = activity;
    }

    public void clearActivity() {
        mActivity = null;
    }
}
