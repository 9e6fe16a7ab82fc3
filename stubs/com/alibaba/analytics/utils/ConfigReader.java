// Stand-in for outside code: the analytics SDK core (records go to the log; no server), written from its callers.
package com.alibaba.analytics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Settings shipped with the app, read from the manifest meta-data. */
public class ConfigReader {
    public static String getString(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String readString(Context context, String key) {
        return getString(context, key);
    }
}
