package com.taobao.zcache;

/**
 * Overrides for where configs and packs are fetched from and how often the config is refreshed.
 */
public class ZCacheConfig {
    public String configPrefixRelease;
    public String zipPrefixRelease;
    public int configUpdateInterval;
}
