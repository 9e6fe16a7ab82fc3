/*
 * Routes every log call through one replaceable Logger. The v, d, i, w and e methods pass messages
 * as they are, the f-forms format them first, and all end in the private log, which turns a null
 * message into "null". setLogger(null) restores the android.util.Log default.
 */
package com.taobao.taopai.logging;

import java.util.Locale;

/**
 * Logging of the recorder and editor. Goes to android.util.Log until a Logger is set.
 * The f* forms format the message with String.format.
 */
public class Log {

    /**
     * Where the log lines go.
     */
    public interface Logger {
        void log(int priority, String tag, String msg, Throwable tr);
    }

    /**
     * The default appends the throwable's stack trace to the message, because
     * android.util.Log.println takes no throwable.
     */
    private static final Logger DEFAULT = new Logger() {
        @Override
        public void log(int priority, String tag, String msg, Throwable tr) {
            if (tr != null) {
                msg = msg + '\n' + android.util.Log.getStackTraceString(tr);
            }
            android.util.Log.println(priority, tag, msg);
        }
    };

    /**
     * Volatile, so a logger set on one thread is seen by every logging thread.
     */
    private static volatile Logger logger = DEFAULT;

    public static void setLogger(Logger l) {
        logger = l == null ? DEFAULT : l;
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        logger.log(priority, tag, String.valueOf(msg), tr);
    }

    private static String format(String fmt, Object... args) {
        // With no arguments the pattern is returned as it is, so a message containing a bare % is
        // never treated as a format.
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            // Locale.ROOT keeps numbers formatted the same on every device; for example, 1.5 never
            // becomes "1,5".
            return String.format(Locale.ROOT, fmt, args);
        } catch (RuntimeException e) {
            // A malformed pattern or mismatched argument logs the raw pattern instead of throwing
            // from a log call.
            return fmt;
        }
    }

    public static void v(String tag, String msg) {
        log(android.util.Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        log(android.util.Log.VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(android.util.Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(android.util.Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(android.util.Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void fd(String tag, String fmt, Object... args) {
        log(android.util.Log.DEBUG, tag, format(fmt, args), null);
    }

    public static void fw(String tag, String fmt, Object... args) {
        log(android.util.Log.WARN, tag, format(fmt, args), null);
    }

    public static void fe(String tag, String fmt, Object... args) {
        log(android.util.Log.ERROR, tag, format(fmt, args), null);
    }

    /**
     * Unlike the other f-forms, this one takes the throwable before the pattern, so the throwable
     * is not absorbed into the varargs.
     */
    public static void fe(String tag, Throwable tr, String fmt, Object... args) {
        log(android.util.Log.ERROR, tag, format(fmt, args), tr);
    }
}
