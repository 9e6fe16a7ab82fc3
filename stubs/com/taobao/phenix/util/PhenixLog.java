// Stand-in for outside code: image loader, written from its callers. Images are loaded by Glide.
package com.taobao.phenix.util;

import android.util.Log;

public final class PhenixLog {
    private static volatile int minLevel = Log.INFO;

    private PhenixLog() {
    }

    public static void setMinLevel(int level) {
        minLevel = level;
    }

    public static boolean isLoggable(int level) {
        return level >= minLevel;
    }

    public static void d(String tag, String format, Object... args) {
        if (isLoggable(Log.DEBUG)) Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
