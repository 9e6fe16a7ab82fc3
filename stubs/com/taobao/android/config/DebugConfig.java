package com.taobao.android.config;

/**
 * Stand-in for the Taobao debug switch: whether extra debug logging is on. Off unless the app
 * turns it on.
 */
public final class DebugConfig {

    private static volatile boolean debug;

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }
}
