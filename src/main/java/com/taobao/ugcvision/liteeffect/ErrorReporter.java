/*
 * Writes each pipeline event as one line under the tag "LiteEffectReport", at info level for
 * report and error level for e. The argument helpers build "key=value" parts, and the Param and
 * format methods return the same text as their shorter twins. For example, report("export",
 * cost(120), reason("io")) logs "export cost=120 reason=io".
 */
package com.taobao.ugcvision.liteeffect;

import android.text.TextUtils;
import android.util.Log;

/**
 * Reports the lite effect pipeline's events (preview, export, resource and audio steps) as log lines
 * "event key=value ...". The argument helpers build the "key=value" parts.
 */
public final class ErrorReporter {
    private static final String TAG = "LiteEffectReport";

    private ErrorReporter() {
    }

    public static void report(String event, String... args) {
        Log.i(TAG, line(event, args));
    }

    public static void e(String event, String... args) {
        Log.e(TAG, line(event, args));
    }

    /**
     * Parts are joined with single spaces after the event; a null or empty args array gives the
     * event alone, with no trailing space.
     */
    private static String line(String event, String... args) {
        return args == null || args.length == 0 ? event : event + " " + TextUtils.join(" ", args);
    }

    public static String cost(long millis) {
        return "cost=" + millis;
    }

    public static String costParam(long millis) {
        return cost(millis);
    }

    public static String formatDuration(long millis) {
        return cost(millis);
    }

    /**
     * A null reason gives "reason=null", since string concatenation writes null as text.
     */
    public static String reason(String reason) {
        return "reason=" + reason;
    }

    public static String formatReason(String reason) {
        return reason(reason);
    }

    public static String errorParam(String reason) {
        return reason(reason);
    }

    public static String source(String source) {
        return "source=" + source;
    }

    public static String sourceParam(String source) {
        return source(source);
    }

    public static String cancelled(boolean cancelled) {
        return "cancelled=" + cancelled;
    }

    public static String cancelledParam(boolean cancelled) {
        return cancelled(cancelled);
    }

    public static String methodArg(String method) {
        return "method=" + method;
    }

    public static String pathArg(String path) {
        return "path=" + path;
    }
}
