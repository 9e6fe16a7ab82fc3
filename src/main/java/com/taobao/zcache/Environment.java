package com.taobao.zcache;

/**
 * Server environment the cache fetches its configs and packs from.
 */
public enum Environment {
    Release,
    PreRelease,
    Daily
}
