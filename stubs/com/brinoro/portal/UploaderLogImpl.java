// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.portal;

import android.util.Log;

public class UploaderLogImpl {
    private boolean enableTLog;

    /** Whether the upload log also goes to the app log. */
    public void setEnableTLog(boolean enable) {
        this.enableTLog = enable;
    }

    public boolean isEnableTLog() {
        return enableTLog;
    }

    public int print(int level, String tag, String msg) {
        return Log.println(level < Log.VERBOSE ? Log.INFO : level, tag, String.valueOf(msg));
    }
}
