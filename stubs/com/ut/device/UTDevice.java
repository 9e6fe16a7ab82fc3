// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id for this install, made once and kept in the app's preferences. */
public class UTDevice {
    private static final String PREFS = "ut_device";
    private static final String KEY = "utdid";
    private static String cached;

    public static synchronized String getUtdid(Context context) {
        if (cached != null) {
            return cached;
        }
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        cached = id;
        return id;
    }
}
