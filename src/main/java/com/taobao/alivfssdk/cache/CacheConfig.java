/*
 * Holds size limits for a cache, where -1 marks a value as unset and merge copies over only the
 * values that are set.
 */
package com.taobao.alivfssdk.cache;

import com.taobao.alivfssdk.util.LogUtils;

public class CacheConfig {

    public Long limitSize;
    public long fileMemMaxSize;
    public long sqliteMemMaxSize;

    public CacheConfig() {
        limitSize = -1L;
        fileMemMaxSize = -1L;
        sqliteMemMaxSize = -1L;
    }

    public static CacheConfig createDefault() {
        CacheConfig config = new CacheConfig();
        // 10 * 1024 * 1024 = 10485760 bytes, which toString prints as 10 MB.
        config.limitSize = 10L * 1024 * 1024;
        config.fileMemMaxSize = 0L;
        config.sqliteMemMaxSize = 0L;
        return config;
    }

    public void merge(CacheConfig other) {
        // limitSize is a Long and is unboxed here, so other and its limitSize must be non-null; a
        // value of 0 counts as set and overrides.
        if (other.limitSize >= 0) {
            this.limitSize = other.limitSize;
        }
        if (other.fileMemMaxSize >= 0) {
            this.fileMemMaxSize = other.fileMemMaxSize;
        }
        if (other.sqliteMemMaxSize >= 0) {
            this.sqliteMemMaxSize = other.sqliteMemMaxSize;
        }
    }

    @Override
    public String toString() {
        return "AVFSCacheConfig{" +
                "limitSize=" + LogUtils.formatSize(limitSize) +
                ", fileMemMaxSize=" + LogUtils.formatSize(fileMemMaxSize) +
                ", sqliteMemMaxSize=" + LogUtils.formatSize(sqliteMemMaxSize) +
                '}';
    }
}
