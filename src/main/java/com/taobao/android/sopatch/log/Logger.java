/*
 * Static logging helpers that write to Android's Log under one fixed tag and put the caller's tag
 * in front of the joined message. debug, info and logThrowable only log when isDebug is set, while
 * error always logs and also forwards the message to TLog.
 */
package com.taobao.android.sopatch.log;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class Logger {
    private static boolean isDebug = true;

    /**
     * Appends each non-null argument after a "->" marker, so join("a", null, 1) yields "->a->1"; a
     * null array yields an empty string.
     */
    private static String join(Object... msg) {
        if (msg != null) {
            StringBuilder sb = new StringBuilder();
            for (Object var : msg) {
                if (var != null) {
                    sb.append("->").append(var.toString());
                }
            }
            return sb.toString();
        }
        return "";
    }

    public static void debug(String tag, Object... msg) {
        if (isDebug) {
            String log = join(msg);
            Log.d("SoPatchLogger", tag + ":" + log);
        }
    }

    public static void error(String tag, Object... msg) {
        String log = join(msg);
        Log.e("SoPatchLogger", tag + ":" + log);
        // Any failure from TLog is swallowed, so error never throws after Log.e has written. TLog
        // receives the joined message without the caller's tag.
        try{
            TLog.loge("SoPatchLogger",log);
        }catch (Throwable e){}
    }

    public static void logThrowable(Throwable e) {
        if (isDebug) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e("SoPatchLogger", e.getMessage());
            }
        }

    }

    public static void info(String tag, Object... msg) {
        if (isDebug) {
            String log = join(msg);
            Log.i("SoPatchLogger", tag + ":" + log);
        }
    }
}
