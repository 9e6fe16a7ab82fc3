/*
 * Deprecated singleton whose setContext keeps the context and also passes it to ZCacheGlobals,
 * where NetworkMonitor reads it.
 */
package com.taobao.zcache.setup;

import android.content.Context;

import com.taobao.zcache.ZCacheGlobals;

@Deprecated
public class SetupContext {
    private static SetupContext instance;

    private Context context;

    public static SetupContext getInstance() {
        if (instance == null) {
            synchronized (SetupContext.class) {
                if (instance == null) {
                    instance = new SetupContext();
                }
            }
        }

        return instance;
    }

    @Deprecated
    public void setContext(Context context) {
        this.context = context;
        ZCacheGlobals.setContext(context);
    }
}
