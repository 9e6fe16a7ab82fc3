// Stand-in for outside code: app log service, written from its callers. Logs go to android.util.Log;
// no log files are uploaded.
package com.taobao.android.tlog.message;

/** Would carry remote log commands; there is no log server for this machine. */
public class TLogMessage {
}
