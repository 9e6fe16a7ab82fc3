/*
 * Reads and writes boolean flags in a named SharedPreferences store obtained through
 * SharedPreferencesUtils. init must run first, because the no-context getters and setters use the
 * stored application context and a fixed store name. Read and write failures are swallowed, so
 * reads fall back to the default.
 */
package com.uc.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

public class PrefsHelper {

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    /**
     * If apply throws, commit is used instead to persist synchronously.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        try {
            editor.apply();
        } catch (Throwable th) {
            editor.commit();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBooleanFrom(mContext, "742099427c9ece241c1c25156affc4c8", key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBooleanTo(mContext, "742099427c9ece241c1c25156affc4c8", key, value);
    }

    public static void putBooleanTo(Context context, String name, String key, boolean value) {
        try {
            SharedPreferences sp = getPrefs(context, name);
            if (sp != null) {
                SharedPreferences.Editor editSP = sp.edit();
                if (editSP != null) {
                    editSP.putBoolean(key, value);
                    applyEditor(editSP);
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns defValue when the store cannot be obtained or reading throws.
     */
    public static boolean getBooleanFrom(Context context, String name, String key, boolean defValue) {
        try {
            SharedPreferences sp = getPrefs(context, name);
            if (sp != null) {
                defValue = sp.getBoolean(key, defValue);
            }
        } catch (Throwable th) {
        }
        return defValue;
    }

    /**
     * Keeps the application context rather than the caller's, so an activity passed in is not
     * retained.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return SharedPreferencesUtils.getSharedPreferences(context, name);
    }
}
