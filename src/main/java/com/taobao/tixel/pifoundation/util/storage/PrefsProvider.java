package com.taobao.tixel.pifoundation.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the named preferences file of the application.
 */
public class PrefsProvider {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
