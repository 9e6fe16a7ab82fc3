// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.portal;

import android.util.Log;

public class UploaderLogImpl {
    public int print(int level, String tag, String msg) {
        return Log.println(level < Log.VERBOSE ? Log.INFO : level, tag, String.valueOf(msg));
    }
}
