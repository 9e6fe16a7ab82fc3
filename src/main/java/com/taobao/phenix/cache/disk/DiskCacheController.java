/*
 * Contract for URL-keyed bookkeeping: lookup, existence, expiry checks and timestamp updates.
 */
package com.taobao.phenix.cache.disk;

public interface DiskCacheController {
    boolean isExpired(long expireTimestamp);

    String get(String url);

    long getCurrentTime();

    void init();

    boolean exists(String url);

    boolean updateTimestamp(String url, long now);
}
