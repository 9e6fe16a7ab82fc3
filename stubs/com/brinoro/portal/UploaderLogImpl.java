// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.portal;

import android.util.Log;

import com.brinoro.core.Logger;

public class UploaderLogImpl implements Logger {
    private boolean enableTLog;

    /** Whether the upload log also goes to the app log. */
    public void setEnableTLog(boolean enable) {
        this.enableTLog = enable;
    }

    public boolean isEnableTLog() {
        return enableTLog;
    }

    @Override
    public boolean isEnabled(int level) {
        return enableTLog || level >= Log.WARN;
    }

    @Override
    public int log(int level, String tag, String msg, Throwable tr) {
        return print(level, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }

    public int print(int level, String tag, String msg) {
        return Log.println(level < Log.VERBOSE ? Log.INFO : level, tag, String.valueOf(msg));
    }
}
