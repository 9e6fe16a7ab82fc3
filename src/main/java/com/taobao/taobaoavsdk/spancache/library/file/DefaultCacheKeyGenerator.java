/*
 * Builds a cache key from a URL, preferring its videoCacheId query parameter and otherwise
 * deriving one from the whole URL through CacheUtils.computeKey.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.taobaoavsdk.spancache.library.CacheUtils;

public class DefaultCacheKeyGenerator implements CacheKeyGenerator {

    @Override
    public String generateKey(String url) {
        Uri uri = Uri.parse(url);
        String videoCacheId = uri.getQueryParameter("videoCacheId");
        boolean isVideoCacheIdEmpty = TextUtils.isEmpty(videoCacheId);
        // When videoCacheId is present, URLs that differ in other parts share one key.
        return isVideoCacheIdEmpty ? CacheUtils.computeKey(url) : videoCacheId;
    }

}
