package com.taobao.alivfssdk.cache;

/**
 * A value held in the memory level of a cache.
 */
class CacheEntry {
    Object value;
}
