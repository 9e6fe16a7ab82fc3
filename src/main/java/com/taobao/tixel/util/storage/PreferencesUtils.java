/*
 * Adds getBoolean3, which returns exactly what the inherited getBoolean returns for the same key
 * and default.
 */
package com.taobao.tixel.util.storage;

import android.content.Context;

/**
 * The app preferences; see {@link com.taobao.tixel.util.sp.PreferencesUtils}.
 */
public class PreferencesUtils extends com.taobao.tixel.util.sp.PreferencesUtils {

    public static boolean getBoolean3(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }
}
