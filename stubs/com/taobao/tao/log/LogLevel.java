// Stand-in for outside code: app log service, written from its callers. Logs go to android.util.Log;
// no log files are uploaded.
package com.taobao.tao.log;

/** Levels from most to least verbose; L = no output. */
public enum LogLevel {
    ALL, V, D, I, W, E, L
}
