/*
 * Keeps one boolean in a private preferences file, reached through the application context so
 * callers need no Context.
 */
package com.taobao.tixel.magicwand.business.edit.ftrans;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tixel.magicwand.base.MagicWandApplication;

/**
 * Remembers whether the audio-extraction copyright notice has been shown once.
 */
public final class CopyrightPreferences {
    private static final String PREFS = "sp_ftrans";
    private static final String KEY = "copyright_shown";

    private CopyrightPreferences() {
    }

    private static SharedPreferences prefs() {
        // Relies on MagicWandApplication.onCreate having set the context; before that it is null.
        return MagicWandApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isCopyrightShown() {
        return prefs().getBoolean(KEY, false);
    }

    public static void markCopyrightShown() {
        // apply saves in the background but updates memory at once.
        prefs().edit().putBoolean(KEY, true).apply();
    }
}
