/*
 * Reads and writes one app-wide SharedPreferences file, always obtained through SharedPrefsUtil
 * with the application context. Every accessor catches any exception, prints it, and falls back to
 * the default or false. Writes go through apply(), which returns before the data reaches disk,
 * while removeValue uses commit() and reports whether it succeeded.
 */
package com.taobao.tixel.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp_picasso 的 SharedPreferences 读写工具
 */
public class PrefsHelper {

    public static SharedPreferences getPrefs(Context context) {
        // The application context is used so the lookup does not depend on the caller's lifetime.
        return SharedPrefsUtil.getSharedPreferences(context.getApplicationContext(), "sp_picasso");
    }

    public static String getString(Context context, String key, String def) {
        try {
            SharedPreferences prefs = getPrefs(context);
            // If the key holds a non-string value, getString throws ClassCastException, which is
            // caught and def returned.
            return prefs.getString(key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static void putInt(Context context, String key, int value) {
        try {
            SharedPreferences prefs = getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            // apply() queues the write asynchronously and gives no success result.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static int getInt(Context context, String key, int def) {
        try {
            SharedPreferences prefs = getPrefs(context);
            // A key stored with another type throws and returns def instead.
            return prefs.getInt(key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }


    public static void putString(Context context, String key, String value) {
        try {
            SharedPreferences prefs = getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        try {
            SharedPreferences prefs = getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            // A null value fails on unboxing; the exception is caught and nothing is written.
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Boolean getBoolean(Context context, String key, Boolean def) {
        try {
            SharedPreferences prefs = getPrefs(context);
            // A null def fails on unboxing before the lookup, so the caught exception makes this
            // return null.
            return prefs.getBoolean(key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static void putLong(Context context, String key, long value) {
        try {
            SharedPreferences prefs = getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key) {
        try {
            SharedPreferences prefs = getPrefs(context);
            // Missing keys and errors both yield 0, so a stored 0 cannot be told apart from
            // absence.
            return prefs.getLong(key, 0L);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static boolean removeValue(Context context, String key) {
        try {
            SharedPreferences prefs = getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            // commit() writes synchronously and returns whether the write reached storage.
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
