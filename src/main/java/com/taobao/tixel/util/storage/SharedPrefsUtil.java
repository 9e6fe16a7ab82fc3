/*
 * Opens a private preferences file by name; passing the sp package's PREFERENCE_NAME reaches the
 * same file that PreferencesUtils uses.
 */
package com.taobao.tixel.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out a named preferences file.
 */
public class SharedPrefsUtil {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
