/*
 * Receives tagged info and warning messages that Logger forwards to it.
 */
package com.taobao.qianniu.core.preference.config;

public interface LogSink {
    void i(String tag, String msg);

    void w(String tag, String msg);
}
