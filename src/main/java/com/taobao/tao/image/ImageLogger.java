/*
 * Writes debug, info, warning and error messages through TLog when its adapter reports valid at
 * class load, and through Android Log otherwise. Every call first checks its level against a
 * minimum that is computed once and cached. The message is formatted only when that check passes,
 * using one shared builder and Formatter under a lock.
 */
package com.taobao.tao.image;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.Formatter;
import java.util.Locale;

public class ImageLogger {
    /**
     * Levels are ordered from lowest to highest and compared by index. Because 'L' sits past 'E',
     * a minimum of 'L' suppresses all four logging methods.
     */
    public static final char[] LOG_LEVELS = new char[]{'V', 'D', 'I', 'W', 'E', 'L'};
    /**
     * The choice of backend is fixed once, when the class is initialized.
     */
    private static boolean useTLog = AdapterForTLog.isValid();

    public static void d(String tag, String format, Object... args) {
        if (isLoggable('D')) {
            if (useTLog) {
                AdapterForTLog.logd(tag, fastFormat(format, args));
            } else {
                Log.d(tag, fastFormat(format, args));
            }
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (isLoggable('E')) {
            if (useTLog) {
                AdapterForTLog.loge(tag, fastFormat(format, args));
            } else {
                Log.e(tag, fastFormat(format, args));
            }
        }
    }

    private static final Object FORMAT_LOCK = new Object();
    private static StringBuilder logBuilder;
    private static Formatter formatter;

    /**
     * The builder and the Formatter are reused across calls, so the lock keeps concurrent calls
     * from mixing their text. The substring copy makes the returned string independent of the next
     * reuse.
     */
    private static String fastFormat(String format, Object... args) {
        synchronized (FORMAT_LOCK) {
            if (logBuilder == null) {
                logBuilder = new StringBuilder(250);
            } else {
                // The previous message is cleared, because the Formatter keeps writing into this
                // same builder.
                logBuilder.setLength(0);
            }

            if (formatter == null) {
                formatter = new Formatter(logBuilder, Locale.getDefault());
            }

            formatter.format(format, args);
            return logBuilder.substring(0);
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (isLoggable('I')) {
            if (useTLog) {
                AdapterForTLog.logi(tag, fastFormat(format, args));
            } else {
                Log.i(tag, fastFormat(format, args));
            }
        }
    }

    private static int levelIndex(char level) {
        for (int i = 0; i < LOG_LEVELS.length; i++) {
            if (LOG_LEVELS[i] == level) {
                return i;
            }
        }

        // Any character missing from the table yields -1.
        return -1;
    }

    private static Integer cachedLogLevel;

    public static boolean isLoggable(char level) {
        // The minimum is computed only on the first call, so later changes to the TLog level are
        // not picked up.
        if (cachedLogLevel == null) {
            char minLevel;

            if (useTLog) {
                String mLogLevel = AdapterForTLog.getLogLevel();
                // An empty level becomes 'L', which silences everything. A level starting with 'W'
                // gives index 3, so 'D' and 'I' are rejected and 'W' and 'E' pass. A first
                // character that is not in the table gives -1, which lets every level through.
                minLevel = TextUtils.isEmpty(mLogLevel) ? 'L' : mLogLevel.charAt(0);
            } else {
                minLevel = 'V';
            }

            cachedLogLevel = levelIndex(minLevel);
        }

        return levelIndex(level) >= cachedLogLevel;
    }

    public static void w(String tag, String format, Object... args) {
        if (isLoggable('W')) {
            if (useTLog) {
                AdapterForTLog.logw(tag, fastFormat(format, args));
            } else {
                Log.w(tag, fastFormat(format, args));
            }
        }
    }
}
