// Stand-in for outside code: the app log's trace events, written from its callers. Writes to the app log.
package com.taobao.tao.log;

public final class TTraceLog {
    private TTraceLog() {
    }

    public static void event(String uid, String pid, String module, long timestamp, String event, String errorCode,
                             String errorMsg, String params) {
        TLog.logi(module, "trace", "uid=" + uid + " pid=" + pid + " t=" + timestamp + " event=" + event
                + " code=" + errorCode + " msg=" + errorMsg + " params=" + params);
    }
}
