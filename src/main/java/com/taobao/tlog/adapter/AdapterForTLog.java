package com.taobao.tlog.adapter;

import com.taobao.tao.log.TLog;

/**
 * Logging entry for code that may run without the log service: isValid tells whether it is there,
 * and each call hands on to it.
 */
public class AdapterForTLog {
    public static boolean isValid() {
        try {
            Class.forName("com.taobao.tao.log.TLog");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String getLogLevel() {
        return TLog.getLogLevel();
    }

    public static void logv(String tag, String msg) { TLog.logv(tag, msg); }
    public static void logd(String tag, String msg) { TLog.logd(tag, msg); }
    public static void logi(String tag, String msg) { TLog.logi(tag, msg); }
    public static void logw(String tag, String msg) { TLog.logw(tag, msg); }
    public static void loge(String tag, String msg) { TLog.loge(tag, msg); }
    public static void logw(String tag, String msg, Throwable tr) { TLog.logw(tag, msg, tr); }
    public static void loge(String tag, String msg, Throwable tr) { TLog.loge(tag, msg, tr); }
}
