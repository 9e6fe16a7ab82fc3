// Stand-in for outside code: the analytics SDK core (records go to the log; no server), written from its callers.
package com.alibaba.analytics.utils;

import android.util.Log;

import java.util.Arrays;

/** The analytics log, under the tag "Analytics". */
public class Logger {
    private static final String TAG = "Analytics";

    private static String text(String tag, Object... args) {
        return tag + " " + (args == null ? "" : Arrays.toString(args));
    }

    private static Throwable throwable(Object... args) {
        if (args != null) {
            for (Object a : args) {
                if (a instanceof Throwable) {
                    return (Throwable) a;
                }
            }
        }
        return null;
    }

    public static void d(String tag, Object... args) {
        Log.d(TAG, text(tag, args));
    }

    public static void i(String tag, Object... args) {
        Log.i(TAG, text(tag, args));
    }

    public static void w(String tag, Object... args) {
        Log.w(TAG, text(tag, args), throwable(args));
    }

    public static void e(String tag, Object... args) {
        Log.e(TAG, text(tag, args), throwable(args));
    }

    public static void e() {
        Log.e(TAG, "error");
    }
}
