/*
 * Backend that hands every call, with tag, message and throwable unchanged, to android.util.Log at
 * the matching level. The private constructor means instances come only from tryCreate.
 */
package com.taobao.tixel.log;

import android.util.Log;

public class LogcatLogger extends LogBackend {

    private LogcatLogger() {
        // Also serves as a probe: if Log cannot be called, this throws and tryCreate catches it.
        Log.i("Logging", "LogcatLogger initialized");
    }

    /**
     * Returns null instead of throwing, which createDefaultLogger takes as its cue to try the next
     * backend.
     */
    public static LogBackend tryCreate() {
        try {
            return new LogcatLogger();
        } catch (Throwable t) {
            // Logcat is unavailable; let the caller fall back to another logger.
            return null;
        }
    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    @Override
    public void i(String tag, String message, Throwable throwable) {
        Log.i(tag, message, throwable);
    }

    @Override
    public void v(String tag, String message, Throwable throwable) {
        Log.v(tag, message, throwable);
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

}
