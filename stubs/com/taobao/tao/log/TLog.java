// Stand-in for outside code: app log, written from its callers. Writes to android.util.Log.
package com.taobao.tao.log;

import android.util.Log;

public final class TLog {
    private TLog() {
    }

    private static String tag(String module, String tag) {
        if (module == null || module.isEmpty()) return String.valueOf(tag);
        if (tag == null || tag.isEmpty()) return module;
        return module + "." + tag;
    }

    public static boolean isValid() {
        return true;
    }

    public static String getLogLevel() {
        return "D";
    }

    public static void logv(String tag, String msg) { Log.v(String.valueOf(tag), String.valueOf(msg)); }
    public static void logd(String tag, String msg) { Log.d(String.valueOf(tag), String.valueOf(msg)); }
    public static void logi(String tag, String msg) { Log.i(String.valueOf(tag), String.valueOf(msg)); }
    public static void logw(String tag, String msg) { Log.w(String.valueOf(tag), String.valueOf(msg)); }
    public static void loge(String tag, String msg) { Log.e(String.valueOf(tag), String.valueOf(msg)); }

    public static void logv(String module, String tag, String msg) { Log.v(tag(module, tag), String.valueOf(msg)); }
    public static void logd(String module, String tag, String msg) { Log.d(tag(module, tag), String.valueOf(msg)); }
    public static void logi(String module, String tag, String msg) { Log.i(tag(module, tag), String.valueOf(msg)); }
    public static void logw(String module, String tag, String msg) { Log.w(tag(module, tag), String.valueOf(msg)); }
    public static void loge(String module, String tag, String msg) { Log.e(tag(module, tag), String.valueOf(msg)); }

    public static void logw(String tag, String msg, Throwable tr) { Log.w(String.valueOf(tag), String.valueOf(msg), tr); }
    public static void loge(String tag, String msg, Throwable tr) { Log.e(String.valueOf(tag), String.valueOf(msg), tr); }
    public static void logw(String module, String tag, String msg, Throwable tr) { Log.w(tag(module, tag), String.valueOf(msg), tr); }
    public static void loge(String module, String tag, String msg, Throwable tr) { Log.e(tag(module, tag), String.valueOf(msg), tr); }
}
