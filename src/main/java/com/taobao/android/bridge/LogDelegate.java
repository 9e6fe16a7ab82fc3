package com.taobao.android.bridge;

/** Where the bridge's Logger sends its error and warning lines. */
public interface LogDelegate {
    void e(String tag, String message);

    void e(String tag, String message, Throwable tr);

    void w(String tag, String message);

    void w(String tag, String message, Throwable tr);
}
