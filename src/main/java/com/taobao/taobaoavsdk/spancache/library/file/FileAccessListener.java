/*
 * Receives a CacheFile after it is accessed and may throw IOException.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

public interface FileAccessListener {

    public void onFileAccessed(CacheFile cacheFile) throws java.io.IOException;

}
