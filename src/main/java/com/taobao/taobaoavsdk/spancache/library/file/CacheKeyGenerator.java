/*
 * Declares a mapping from a URL string to a cache key string.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

public interface CacheKeyGenerator {

    String generateKey(String url);

}
