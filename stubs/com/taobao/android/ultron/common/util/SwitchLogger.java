// Stand-in for outside code: the page framework's switch log; "log=true|false" turns it on or off.
package com.taobao.android.ultron.common.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class SwitchLogger {
    private static boolean enabled = true;

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    /** Applies the "log" parameter; null when the uri has none. */
    public static String handleSwitch(Context context, Uri uri) {
        String v = uri.getQueryParameter("log");
        if (v == null) {
            return null;
        }
        enabled = Boolean.parseBoolean(v);
        Switches.put(context, "log", enabled);
        return "log: " + (enabled ? "on" : "off");
    }
}
