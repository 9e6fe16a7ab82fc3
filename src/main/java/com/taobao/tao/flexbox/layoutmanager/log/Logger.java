package com.taobao.tao.flexbox.layoutmanager.log;

import com.taobao.tao.flexbox.layoutmanager.adapter.impl.DefaultLogger;

/**
 * The engine's log: every call goes to the sink set with setLogger, the DefaultLogger unless the
 * host sets another one. Calls without a tag use "TNode".
 */
public class Logger {
    private static final String TAG = "TNode";

    private static com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.Logger sink = new DefaultLogger();

    public static void setLogger(com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.Logger logger) {
        if (logger != null) {
            sink = logger;
        }
    }

    public static void d(String tag, String msg) {
        sink.logd(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        sink.logi(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        sink.loge(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
