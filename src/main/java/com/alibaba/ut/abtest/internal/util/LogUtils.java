/*
 * Writes debug, warning and error lines to Android's log under "UTABTest." plus the caller's tag.
 */
package com.alibaba.ut.abtest.internal.util;

import android.util.Log;

/** The A/B test log, tagged "UTABTest.<tag>". */
public class LogUtils {

    public static void logD(String tag, String msg) {
        // String.valueOf prints a null message as "null".
        Log.d("UTABTest." + tag, String.valueOf(msg));
    }

    public static void logW(String tag, String msg) {
        Log.w("UTABTest." + tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg) {
        Log.e("UTABTest." + tag, String.valueOf(msg));
    }
}
