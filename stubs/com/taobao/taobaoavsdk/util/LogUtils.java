// Stand-in for the media SDK's log helper.
package com.taobao.taobaoavsdk.util;

import android.util.Log;

/** The media SDK's log lines, written to android's log under one tag. */
public class LogUtils {
    private static final String TAG = "AVSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
