// Stand-in for outside code: remote config service, written from its callers.
package com.taobao.orange.util;

import android.util.Log;

public final class OLog {
    private OLog() {
    }

    private static String m(String msg, Object... kv) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (kv != null) {
            for (int i = 0; i + 1 < kv.length; i += 2) sb.append(' ').append(kv[i]).append('=').append(kv[i + 1]);
        }
        return sb.toString();
    }

    public static void d(String tag, String msg, Object... kv) { Log.d(tag, m(msg, kv)); }
    public static void i(String tag, String msg, Object... kv) { Log.i(tag, m(msg, kv)); }
    public static void w(String tag, String msg, Object... kv) { Log.w(tag, m(msg, kv)); }
    public static void e(String tag, String msg, Object... kv) { Log.e(tag, m(msg, kv)); }
    public static void e(String tag, String msg, Throwable t, Object... kv) { Log.e(tag, m(msg, kv), t); }
    public static void w(String tag, String msg, Throwable t, Object... kv) { Log.w(tag, m(msg, kv), t); }
}
