/*
 * Stores one cached resource as spans in a per-key subdirectory of the cache directory. Byte reads
 * and appends go to a SpanFileGroup built over that subdirectory. Span bookkeeping is delegated to
 * the SpanCacheManager, looked up by the cache key: cached length, span count, range coverage,
 * free ranges and completeness. Completing closes the span files, then closes the key's metadata
 * and passes the group to the access listener. Reads, appends, close, complete and isCompleted
 * share the instance lock; the other queries do not.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import android.util.Log;

import com.taobao.taobaoavsdk.spancache.library.Cache;
import com.taobao.taobaoavsdk.spancache.library.CacheErrorCode;
import com.taobao.taobaoavsdk.spancache.library.ProxyCacheException;

import java.io.File;
import java.io.IOException;

public class SpanCache implements Cache {

    private final FileAccessListener listener;
    public File cacheDir;
    private File keyDir;
    private String mCacheKey;
    private SpanCacheManager spanStorage;
    private SpanFileGroup spanFile;


    /**
     * Requires all four arguments to be non-null; the NullPointerException is not an IOException,
     * so it escapes unwrapped.
     */
    public SpanCache(File cacheFileDir, String key, FileAccessListener listener, SpanCacheManager spanCacheManager) throws IOException {
        super();
        try {
            if (cacheFileDir == null || listener == null || spanCacheManager == null || key == null) {
                throw new NullPointerException();
            }
            this.listener = listener;
            this.cacheDir = cacheFileDir;
            this.spanStorage = spanCacheManager;
            mCacheKey = key;
            BundleManager.makeDir(cacheFileDir);
            keyDir = new File(cacheFileDir, key);
            String basePath = cacheFileDir.getCanonicalPath();
            // The trailing separator makes the prefix test exact: with base /data/cache, a key
            // resolving to /data/cache2 would pass a bare prefix check but fails against
            // /data/cache/.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // Rejects keys that canonicalize outside the cache directory before anything is
            // created for them.
            if (!keyDir.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Cache key " + key + " does not resolve inside " + cacheFileDir);
            }
            BundleManager.makeDir(keyDir);

            spanFile = new SpanFileGroup(keyDir, spanStorage.getHelper(), spanStorage.getMeta(mCacheKey));
        } catch (IOException e) {
            // Any IOException, including the containment failure, is rewrapped with the directory
            // named.
            throw new IOException("Error using file " + cacheFileDir + " as disc cache", e);
        }
    }

    @Override
    public int getCachedLength() {
        return spanStorage.getValidSize(mCacheKey);
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            // The offset is narrowed to int because SpanFileGroup reads take int positions.
            return spanFile.read(buffer, (int) offset, length);
        } catch (Exception e) {
            Log.e("AVSDK", "SpanCache read error " + e);
            throw new ProxyCacheException("SpanCache read error ", CacheErrorCode.SPAN_READ, e);
        }
    }

    @Override
    public int getSpanCount() {
        return spanStorage.getFileSize(mCacheKey);
    }

    @Override
    public boolean isRangeCached(int position, int length) {
        return spanStorage.hasData(mCacheKey, position, length);
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        try {
            spanStorage.closeMeta(mCacheKey);
            listener.onFileAccessed(spanFile);
        } catch (IOException e) {
            throw new ProxyCacheException("Error closing file ", CacheErrorCode.SPAN_CLOSE, e);
        }
    }

    @Override
    public synchronized void complete() throws ProxyCacheException {
        if (isCompleted()) {
            return;
        }
        // Span files close before close() releases the metadata and notifies the listener; the
        // early return stops a second complete from repeating this.
        spanFile.close();
        close();
    }

    @Override
    public boolean hasSpans(int startIndex, int[] range) {
        return spanStorage.getFreeRange(mCacheKey, startIndex, range);
    }

    @Override
    public synchronized boolean isCompleted() {
        return spanStorage.isComplete(mCacheKey);
    }

    @Override
    public void initializeSpans(int length) {
        // The manager starts downloading state only when the key has no spans, so an existing key
        // is not restarted with a new length.
        if (getSpanCount() == 0) {
            spanStorage.startDownloading(mCacheKey, length);
        }
    }

    @Override
    public int getSpanLength(int index) {
        return spanStorage.getAvailableEnd(mCacheKey, index);
    }

    @Override
    public synchronized void append(byte[] data, int size) throws ProxyCacheException {
        // Appending after completion fails with SPAN_COMPLETE_APPEND; any failure inside append2
        // becomes SPAN_APPEND.
        if (isCompleted()) {
            throw new ProxyCacheException("Error append cache: cache file " + " is completed!",
                    CacheErrorCode.SPAN_COMPLETE_APPEND);
        }
        try {
            spanFile.append2(data, size);
        } catch (Exception e) {
            Log.e("AVSDK", "SpanCache read error " + e);
            throw new ProxyCacheException("SpanCache read error ", CacheErrorCode.SPAN_APPEND, e);
        }
    }

    @Override
    public boolean seekTo(int spanIndex) {
        return spanFile.prepareWrite(spanIndex);
    }

}
