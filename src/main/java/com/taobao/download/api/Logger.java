/*
 * Logging contract with five levels, each taking a tag and a message; only error also takes a
 * throwable.
 */
package com.taobao.download.api;

public interface Logger {
    void verbose(String tag, String format);
    void debug(String tag, String format);
    void info(String tag, String format);
    void warn(String tag, String format);
    void error(String tag, String format, Throwable throwable);
}
