/*
 * Formats each message with String.format under Locale.ROOT, then logs it at error or verbose
 * level.
 */
package com.taobao.tixel.logging;

import java.util.Locale;

/**
 * Logcat with printf-style messages.
 */
public class Log {

    private static String format(String format, Object... args) {
        try {
            return String.format(Locale.ROOT, format, args);
        } catch (RuntimeException e) {
            // A bad pattern or argument mismatch makes format throw; the raw pattern is logged
            // instead.
            return format;
        }
    }

    public static void fe(String tag, String format, Object... args) {
        android.util.Log.e(tag, format(format, args));
    }

    public static void fv(String tag, String format, Object... args) {
        android.util.Log.v(tag, format(format, args));
    }
}
