// Stand-in for outside code: reactive pipeline framework, written from its callers.
package com.taobao.rxm.common;

/** Switches of the scheduling layer. */
public class RxmConfig {
    private static volatile boolean taskPoolEnabled = true;
    private static volatile boolean startupBoostEnabled = false;
    private static volatile boolean directUiPostEnabled = false;

    public static boolean isTaskPoolEnabled() {
        return taskPoolEnabled;
    }

    public static void setTaskPoolEnabled(boolean enabled) {
        taskPoolEnabled = enabled;
    }

    public static boolean isStartupBoostEnabled() {
        return startupBoostEnabled;
    }

    public static void setStartupBoostEnabled(boolean enabled) {
        startupBoostEnabled = enabled;
    }

    public static boolean isDirectUiPostEnabled() {
        return directUiPostEnabled;
    }

    public static void setDirectUiPostEnabled(boolean enabled) {
        directUiPostEnabled = enabled;
    }
}
