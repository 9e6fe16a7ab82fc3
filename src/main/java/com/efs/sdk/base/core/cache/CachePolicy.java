package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.config.dispatch.Dispatcher;

/** Whether logs may be cached to files: not while the remote status switches caching off (status 1). */
public class CachePolicy {
    private static final CachePolicy INSTANCE = new CachePolicy();

    public static CachePolicy getInstance() {
        return INSTANCE;
    }

    public boolean canCache() {
        return Dispatcher.getInstance().getStatus() != 1;
    }
}
