/*
 * Wraps boolean reads and writes to Android shared preferences and swallows every failure, so a
 * read falls back to the default and a failed write is silent. init stores the application context
 * in a static field. The two-argument helpers use that context with a fixed preferences file name,
 * so init must run before them for them to act on a real context. Every access goes through
 * getSharedPreferences, which delegates to SharedPreferencesUtils.
 */
package com.uc.pushbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

public class SharedPreferencesUtil {

    @SuppressLint("StaticFieldLeak")
    private static Context mContext = null;

    /**
     * 初始化，保存ApplicationContext
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity in a
        // static field.
        mContext = context.getApplicationContext();
    }

    public static void applySharedPreference(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // apply writes asynchronously; if it throws, commit is tried as a synchronous fallback.
        try {
            editor.apply();
        } catch (Throwable ignore) {
            editor.commit();
        }
    }

    public static void putBooleanValue(String key, boolean value) {
        putBooleanValue(mContext, "742099427c9ece241c1c25156affc4c8", key, value);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return getBooleanValue(mContext, "742099427c9ece241c1c25156affc4c8", key, defaultValue);
    }

    public static void putBooleanValue(Context context, String prefName, String key, boolean value) {
        try {
            SharedPreferences sp = getSharedPreferences(context, prefName);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean(key, value);
                    applySharedPreference(editor);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public static boolean getBooleanValue(Context context, String prefName, String key, boolean defaultValue) {
        // Starts at the default, so a missing store and a thrown exception both return it.
        boolean value = defaultValue;
        try {
            SharedPreferences sp = getSharedPreferences(context, prefName);
            if (sp != null) {
                value = sp.getBoolean(key, defaultValue);
            }
        } catch (Throwable ignored) {
        }
        return value;
    }

    /**
     * 使用SharedPreferencesUtils获取配置文件
     *
     * @param context  上下文
     * @param prefName 文件名
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context, String prefName) {
        return SharedPreferencesUtils.getSharedPreferences(context, prefName);
    }
}
