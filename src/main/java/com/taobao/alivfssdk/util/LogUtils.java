/*
 * Small logging helpers that format byte counts with binary units and write error messages through
 * android.util.Log.
 */
package com.taobao.alivfssdk.util;

import android.util.Log;

public class LogUtils {

    public static String formatSize(long size) {
        String rt;
        // Each branch divides with integer truncation by the largest unit not above size, e.g.
        // 1536 gives 1 KB and 5368709120 gives 5 GB; negative sizes fall to the last branch and
        // print as raw Bytes.
        if (size >= 0 && size < 1024) {
            rt = size + " B";
        } else if (size >= 1024 && size < 1024 * 1024) {
            rt = (size / 1024) + " KB";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            rt = (size / (1024 * 1024)) + " MB";
        } else if (size >= 1024 * 1024 * 1024 && size < 1024 * 1024 * 1024L * 1024) {
            rt = (size / (1024 * 1024 * 1024)) + " GB";
        } else if (size >= 1024 * 1024 * 1024L * 1024) {
            rt = (size / (1024 * 1024 * 1024L * 1024)) + " TB";
        } else {
            rt = size + " Bytes";
        }
        return rt;
    }

    public static int logInfo(String tag, Object... objs) {
        // Writes nothing and always returns 0.
        return 0;
    }

    public static int logErrorWithThrowable(String tag, Throwable throwable, Object... objs) {
        return Log.e(tag, joinArgs(objs), throwable);
    }

    private static String joinArgs(Object[] objs) {
        StringBuilder requestLog = new StringBuilder();
        for (Object o : objs) {
            // Each argument is followed by one space, so the joined message ends with a trailing
            // space.
            requestLog.append(o).append(" ");
        }
        return requestLog.toString();
    }

    public static int logError(String tag, Object... objs) {
        return Log.e(tag, joinArgs(objs));
    }
}
