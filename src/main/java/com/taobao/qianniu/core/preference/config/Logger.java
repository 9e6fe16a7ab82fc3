/*
 * Forwards info and warning messages to the static LogSink only while DEBUG is true and a sink
 * exists; otherwise it drops them.
 */
package com.taobao.qianniu.core.preference.config;

public class Logger {
    private static boolean DEBUG = true;

    private static LogSink sink;

    public static void i(String tag, String msg) {
        if (DEBUG && sink != null) sink.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG && sink != null) sink.w(tag,msg);
    }
}
