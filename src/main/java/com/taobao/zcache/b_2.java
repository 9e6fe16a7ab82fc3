package com.taobao.zcache;

import android.content.Context;

/** {@link ZCacheGlobals} under its short names. */
public class b_2 {

    public static void setEnv(Environment environment) {
        ZCacheGlobals.setEnv(environment);
    }

    /** initWith(context, appKey, version). */
    public static void y(Context context, String appKey, String version) {
        ZCacheGlobals.initWith(context, appKey, version);
    }
}
