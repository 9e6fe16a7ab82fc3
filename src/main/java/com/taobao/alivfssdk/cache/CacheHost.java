package com.taobao.alivfssdk.cache;

/**
 * The cache that owns a {@link MemoryLruCache}.
 */
interface CacheHost {
}
