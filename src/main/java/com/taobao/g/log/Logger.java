/*
 * Declares the logging contract: tagged d, e, i and w calls taking a format template with
 * arguments, plus a level check.
 */
package com.taobao.g.log;

public interface Logger {
    void d(String tag, String message, Object... objects);

    void e(String tag, String message, Object... objects);

    void i(int something, String tag, String message);

    void i(String tag, String message, Object... objects);

    boolean isLoggable(int level);

    void w(String tag, String message, Object... objects);
}
