package com.taobao.taobaoavsdk.spancache.library;

/** Codes of the cache's failures, carried by {@link ProxyCacheException}. */
public final class CacheErrorCode {
    public static final int SPAN_READ = -1001;
    public static final int SPAN_APPEND = -1002;
    public static final int SPAN_CLOSE = -1003;
    public static final int SPAN_COMPLETE_APPEND = -1004;

    private CacheErrorCode() {
    }
}
