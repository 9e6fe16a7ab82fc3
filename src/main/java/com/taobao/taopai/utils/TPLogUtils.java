/*
 * Sends debug, info, warning and error lines to the project's Log wrapper under the one "Taopai"
 * tag, so all recorder output can be filtered together.
 */
package com.taobao.taopai.utils;

import com.taobao.taopai.logging.Log;

/**
 * Log lines of the recorder under one tag.
 */
public class TPLogUtils {

    private static final String TAG = "Taopai";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
