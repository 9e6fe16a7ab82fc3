/*
 * Routes each log call to the TLog level that matches its Android priority, all under one module
 * name. Verbose, debug and info calls fold a throwable's stack trace into the message text, while
 * warn and error pass the throwable to TLog's own overloads.
 */
package com.taobao.taopai.logging;

import com.taobao.tao.log.TLog;

/**
 * Sends the recorder's log lines to TLog under the module "Taopai".
 */
public class TLogLogger implements Log.Logger {

    private static final String MODULE = "Taopai";

    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {
        switch (priority) {
            case android.util.Log.VERBOSE:
                TLog.logv(MODULE, tag, withStackTrace(msg, tr));
                break;
            case android.util.Log.DEBUG:
                TLog.logd(MODULE, tag, withStackTrace(msg, tr));
                break;
            case android.util.Log.INFO:
                TLog.logi(MODULE, tag, withStackTrace(msg, tr));
                break;
            case android.util.Log.WARN:
                if (tr != null) {
                    TLog.logw(MODULE, tag, msg, tr);
                } else {
                    TLog.logw(MODULE, tag, msg);
                }
                break;
            // ERROR, ASSERT and any unknown priority all log as errors.
            default:
                if (tr != null) {
                    TLog.loge(MODULE, tag, msg, tr);
                } else {
                    TLog.loge(MODULE, tag, msg);
                }
                break;
        }
    }

    private static String withStackTrace(String msg, Throwable tr) {
        // A null throwable leaves the message unchanged.
        return tr != null ? msg + '\n' + android.util.Log.getStackTraceString(tr) : msg;
    }
}
