// Stand-in for outside code: app log, written from its callers. Writes to android.util.Log.
package com.taobao.tao.log;

import android.util.Log;

public final class TLog {
    private TLog() {
    }

    private static volatile LogLevel level = LogLevel.ALL;

    public static void setLogLevel(LogLevel l) {
        if (l != null) level = l;
    }

    private static boolean on(LogLevel l) {
        return l.ordinal() >= level.ordinal() && level != LogLevel.L;
    }

    private static void track(LogLevel l, String module, String tag, String msg) {
        OnTrackTLogListener t = TLogInitializer.getInstance().getOnTrackTLogListener();
        if (t != null) t.onTrackTLog(l, module, tag, msg);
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
        return level.name();
    }

    public static void logv(String tag, String msg) { if (on(LogLevel.V)) { Log.v(String.valueOf(tag), String.valueOf(msg)); track(LogLevel.V, null, tag, msg); } }
    public static void logd(String tag, String msg) { if (on(LogLevel.D)) { Log.d(String.valueOf(tag), String.valueOf(msg)); track(LogLevel.D, null, tag, msg); } }
    public static void logi(String tag, String msg) { if (on(LogLevel.I)) { Log.i(String.valueOf(tag), String.valueOf(msg)); track(LogLevel.I, null, tag, msg); } }
    public static void logw(String tag, String msg) { if (on(LogLevel.W)) { Log.w(String.valueOf(tag), String.valueOf(msg)); track(LogLevel.W, null, tag, msg); } }
    public static void loge(String tag, String msg) { if (on(LogLevel.E)) { Log.e(String.valueOf(tag), String.valueOf(msg)); track(LogLevel.E, null, tag, msg); } }

    public static void logv(String module, String tag, String msg) { if (on(LogLevel.V)) { Log.v(tag(module, tag), String.valueOf(msg)); track(LogLevel.V, module, tag, msg); } }
    public static void logd(String module, String tag, String msg) { if (on(LogLevel.D)) { Log.d(tag(module, tag), String.valueOf(msg)); track(LogLevel.D, module, tag, msg); } }
    public static void logi(String module, String tag, String msg) { if (on(LogLevel.I)) { Log.i(tag(module, tag), String.valueOf(msg)); track(LogLevel.I, module, tag, msg); } }
    public static void logw(String module, String tag, String msg) { if (on(LogLevel.W)) { Log.w(tag(module, tag), String.valueOf(msg)); track(LogLevel.W, module, tag, msg); } }
    public static void loge(String module, String tag, String msg) { if (on(LogLevel.E)) { Log.e(tag(module, tag), String.valueOf(msg)); track(LogLevel.E, module, tag, msg); } }

    public static void logw(String tag, String msg, Throwable tr) { if (on(LogLevel.W)) { Log.w(String.valueOf(tag), String.valueOf(msg), tr); track(LogLevel.W, null, tag, msg); } }
    public static void loge(String tag, String msg, Throwable tr) { if (on(LogLevel.E)) { Log.e(String.valueOf(tag), String.valueOf(msg), tr); track(LogLevel.E, null, tag, msg); } }
    public static void logw(String module, String tag, String msg, Throwable tr) { if (on(LogLevel.W)) { Log.w(tag(module, tag), String.valueOf(msg), tr); track(LogLevel.W, module, tag, msg); } }
    public static void loge(String module, String tag, String msg, Throwable tr) { if (on(LogLevel.E)) { Log.e(tag(module, tag), String.valueOf(msg), tr); track(LogLevel.E, module, tag, msg); } }
}
