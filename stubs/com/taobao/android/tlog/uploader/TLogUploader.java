// Stand-in for outside code: app log service, written from its callers. Logs go to android.util.Log;
// no log files are uploaded.
package com.taobao.android.tlog.uploader;

/** Would upload log files; there is no log server for this machine. */
public class TLogUploader {
}
