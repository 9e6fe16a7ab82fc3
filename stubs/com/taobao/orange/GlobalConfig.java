// Stand-in for outside code: remote config service, written from its callers.
package com.taobao.orange;

import android.content.Context;

public final class GlobalConfig {
    public static volatile Context context;
    public static volatile String appKey;
    public static volatile String appVersion;
    public static volatile OConstant.ENV envMode = OConstant.ENV.ONLINE;

    private GlobalConfig() {
    }
}
