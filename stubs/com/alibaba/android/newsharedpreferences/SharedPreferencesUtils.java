// Stand-in for outside code: the faster shared preferences library, here on the platform's, written from its callers.
package com.alibaba.android.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/** Gives the named preferences of the app. */
public class SharedPreferencesUtils {
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
