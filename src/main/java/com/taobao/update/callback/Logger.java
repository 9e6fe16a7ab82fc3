/*
 * Logging sink with tagged error and debug levels; error takes optional throwables.
 */
package com.taobao.update.callback;

/**
 * 日志
 */
public interface Logger {
    void error(String tag, String message, Throwable... throwable);

    void debug(String tag, String message);
}
