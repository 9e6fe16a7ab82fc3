/*
 * Writes export-pipeline log lines through android.util.Log under the caller's own tag, with each
 * message prefixed "step: ". Several methods share a level: info and logMessage log at info; the
 * String forms of error, logError and logFailure log at error. The Throwable forms of error and
 * logException pass the step alone as the message, plus the stack trace.
 */
package com.taobao.ugcvision.liteeffect;

import android.util.Log;

/** Log lines of the export pipeline, tagged "tag.step". */
public final class EncoderLog {
    private EncoderLog() {
    }

    public static void info(String tag, String step, String message) {
        Log.i(tag, step + ": " + message);
    }

    /**
     * Unlike info, this logs at debug level.
     */
    public static void log(String tag, String step, String message) {
        Log.d(tag, step + ": " + message);
    }

    public static void logMessage(String tag, String step, String message) {
        Log.i(tag, step + ": " + message);
    }

    public static void warn(String tag, String step, String message) {
        Log.w(tag, step + ": " + message);
    }

    public static void error(String tag, String step, String message) {
        Log.e(tag, step + ": " + message);
    }

    public static void error(String tag, String step, Throwable e) {
        Log.e(tag, step, e);
    }

    public static void logError(String tag, String step, String message) {
        Log.e(tag, step + ": " + message);
    }

    public static void logFailure(String tag, String step, String message) {
        Log.e(tag, step + ": " + message);
    }

    public static void logException(String tag, String step, Throwable e) {
        Log.e(tag, step, e);
    }
}
