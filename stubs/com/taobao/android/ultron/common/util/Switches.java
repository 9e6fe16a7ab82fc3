// Stand-in for outside code: where the page framework keeps its switches (the app's preferences).
package com.taobao.android.ultron.common.util;

import android.content.Context;

final class Switches {
    private Switches() {
    }

    static void put(Context context, String name, boolean value) {
        context.getSharedPreferences("ultron_switches", Context.MODE_PRIVATE).edit().putBoolean(name, value).apply();
    }

    /** Applies a boolean parameter as the switch of that name; null when the uri has none. */
    static String apply(Context context, android.net.Uri uri, String name, String label) {
        String v = uri.getQueryParameter(name);
        if (v == null) {
            return null;
        }
        boolean on = Boolean.parseBoolean(v);
        put(context, name, on);
        return label + ": " + (on ? "on" : "off");
    }
}
