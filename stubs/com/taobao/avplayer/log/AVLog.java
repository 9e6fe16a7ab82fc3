// Stand-in for the video SDK's log helper.
package com.taobao.avplayer.log;

import android.util.Log;

/** The video SDK's log lines, written to android's log. */
public class AVLog {
    private static final String TAG = "AVSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
