/*
 * Lazily creates one process-wide wrapper around the private "ut-ab" SharedPreferences file and
 * exposes string and long reads and writes. ABContext must already hold a Context when getInstance
 * is first called.
 */
package com.alibaba.ut.abtest.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ut.abtest.internal.ABContext;

public final class Preferences {

    private static Preferences instance;

    private SharedPreferences sharedPreferences;

    private Preferences() {
        sharedPreferences = ABContext.getInstance().getContext().getSharedPreferences("ut-ab",
            Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // commit writes to disk synchronously on the calling thread; putStringAsync uses apply,
        // which updates memory at once and persists in the background.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void putStringAsync(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).commit();
    }

}
