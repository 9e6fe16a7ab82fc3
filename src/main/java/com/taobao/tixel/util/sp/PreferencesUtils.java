/*
 * Thin typed getters and setters over one private preferences file. Each put opens its own editor
 * and calls commit(), which writes to disk on the calling thread and returns whether it succeeded,
 * so storing several keys means several separate writes.
 */
package com.taobao.tixel.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's default preferences file: the one PrefsHelper keeps (the same keys, such as the
 * account's role and the placard's flag, are written through one and read through the other).
 */
public class PreferencesUtils {

    /**
     * Public and used by callers elsewhere; changing it points every read at a different, empty
     * file.
     */
    public static final String PREFERENCE_NAME = "sp_picasso";

    /**
     * Each call looks the file up again through the context, and the platform returns the same
     * instance for a given name.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        // Missing keys give defaultValue; a key stored as another type throws ClassCastException.
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
