// Stand-in for outside code: the analytics SDK core (records go to the log; no server), written from its callers.
package com.alibaba.analytics.utils;

import android.content.Context;

/** Settings changed at run time, kept in the app's preferences ("ut_setting"). */
public class ConfigUtils {
    public static String getString(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        return context.getSharedPreferences("ut_setting", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        if (context != null && key != null) {
            context.getSharedPreferences("ut_setting", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
