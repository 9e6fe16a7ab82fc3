package com.taobao.tixel.log;

import androidx.annotation.Nullable;

import com.taobao.tao.log.TLog;

/**
 * Implementation of the {@link LogBackend} class that delegates
 * all the logging calls to the {@link com.taobao.tao.log.TLog} logger.
 */
class TLogLogger extends LogBackend {

    /**
     * Logging here makes a missing or broken TLog fail at construction, where tryCreate turns it
     * into null.
     */
    private TLogLogger() {
        TLog.logi("Tixel", "Logging", "Tixel Logger initialisation");
    }

    @Nullable
    static LogBackend tryCreate() {
        try {
            return new TLogLogger();
        } catch (Throwable t) {
            // TLog is unavailable; let the caller fall back to another logger.
            return null;
        }
    }

    /**
     * Reformat a log message
     *
     * @param msg The primary log message
     * @param tr  Optional, the subsequent error exception
     * @return reformatted log message, or the primary itself
     * if <tt>tr</tt> is <tt>null</tt>
     */
    static String mergeMessage(String msg, Throwable tr) {
        // With no throwable, the message is passed through unchanged, without the leading tab.
        if (tr == null) {
            return msg;
        }

        StringBuilder sb = new StringBuilder();
        // A null exception message is appended as the text "null".
        String emsg = tr.getMessage();
        String ename = tr.getClass().getName();

        // Log the exception as a new line in the message.
        sb.append("\t");
        // For msg "open" with IOException("x") the result is "\topen\tjava.io.IOException  x\n\tat
        // frame\n" for each frame.
        sb.append(msg + "\t");
        sb.append(ename);
        sb.append("  ");
        sb.append(emsg);
        sb.append("\n");

        // Only the top-level trace is written; causes and suppressed exceptions are omitted.
        StackTraceElement[] elems = tr.getStackTrace();
        for (StackTraceElement e : elems) {
            sb.append("\tat  ");
            sb.append(e);
            sb.append("\n");
        }

        return sb.toString();
    }


    @Override
    public void d(String tag, String msg, Throwable tr) {
        // Every level passes the fixed first argument "Tixel", with the caller's tag second.
        TLog.logd("Tixel", tag, mergeMessage(msg, tr));
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        TLog.loge("Tixel", tag, mergeMessage(msg, tr));
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        TLog.logi("Tixel", tag, mergeMessage(msg, tr));
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        TLog.logv("Tixel", tag, mergeMessage(msg, tr));
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        TLog.logw("Tixel", tag, mergeMessage(msg, tr));
    }
}
