// Stand-in for outside code: app log service, written from its callers. Logs go to android.util.Log;
// no log files are uploaded.
package com.taobao.tao.log;

/** Told of each log line written at or above the tracked level. */
public interface OnTrackTLogListener {
    void onTrackTLog(LogLevel level, String module, String tag, String msg);
}
