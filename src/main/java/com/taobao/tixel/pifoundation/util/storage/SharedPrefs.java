/*
 * Static helpers that read and write typed values in one preferences store, obtained through
 * PrefsProvider from the application context. Each getter returns the caller's fallback when the
 * read throws. Each setter queues its change with apply and prints any exception instead of
 * passing it on. The methods ending in 2 only delegate to their plain counterparts.
 */
package com.taobao.tixel.pifoundation.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    public static void putBoolean(Context context, String key, Boolean value) {
        // The Boolean is unboxed for the editor, so a null value throws NullPointerException here;
        // it is caught and printed, and nothing is stored.
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putBoolean(key,value);
            // apply updates the in-memory store at once and writes to disk in the background, so
            // the caller gets no success result.
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static long getLong(Context context, String key){
        try {
            // A missing key reads as 0. A key stored under another type throws ClassCastException,
            // which falls through to the same 0.
            return getPrefs(context).getLong(key,0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
    public static Boolean getBoolean(Context context, String key, Boolean nonValue) {
        try {
            // A null fallback is unboxed here and throws, so the catch returns that null.
            return getPrefs(context).getBoolean(key, nonValue);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return nonValue;
    }

    public static void putLong(Context context, String key, long value){
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putLong(key,value);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static SharedPreferences getPrefs(Context context) {
        // Uses the application context rather than the caller's, and gives every helper the same
        // store name.
        return PrefsProvider.getSharedPreferences(context.getApplicationContext(),"sp_picasso");
    }

    public static String getString(Context context, String key, String nonValue) {
        try {
            return getPrefs(context).getString(key, nonValue);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return nonValue;
    }

    public static void putInt(Context context, String key, int value) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putInt(key,value);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static int getInt(Context context, String key, int nonValue) {
        try {
            return getPrefs(context).getInt(key, nonValue);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return nonValue;
    }

    public static void putString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(key,value);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static Boolean getBoolean2(Context context, String key, Boolean nonValue) {
        return getBoolean(context, key, nonValue);
    }

    public static void setBoolean2(Context context, String key, Boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt2(Context context, String key, int nonValue) {
        return getInt(context, key, nonValue);
    }

    public static long getLong2(Context context, String key) {
        return getLong(context, key);
    }
}
