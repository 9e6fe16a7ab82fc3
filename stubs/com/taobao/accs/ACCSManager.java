// Stand-in for outside code: push connection SDK, written from its callers.
package com.taobao.accs;

import android.content.Context;

public final class ACCSManager {
    private static volatile String appKey;
    private static volatile int env;

    private ACCSManager() {
    }

    public static void setAppkey(Context context, String key, int environment) {
        appKey = key;
        env = environment;
    }

    public static String getAppkey() {
        return appKey;
    }
}
