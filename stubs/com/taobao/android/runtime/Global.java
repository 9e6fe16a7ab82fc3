// Stand-in for the Taobao runtime's global switches: whether this is a debug build.
package com.taobao.android.runtime;

import com.taobao.android.config.DebugConfig;

public final class Global {

    private Global() {
    }

    /** The debug switch of the app (off unless the app turns it on). */
    public static boolean isDebug() {
        return DebugConfig.isDebug();
    }
}
