/*
 * Maps five fixed integer sizes to `DiskCacheBucket` instances, keyed by size in a map that is
 * only touched under the instance lock. `getCache` and `bucketForSize` return the bucket for a
 * listed size, creating it on first use, or null for any other size. `getAllCaches` first creates
 * every missing bucket, so its result holds all five. `ensureInitialized` separately sets up
 * alivfs with the Phenix context.
 */
package com.taobao.phenix.compat.diskcache;

import android.annotation.SuppressLint;
import android.app.Application;

import com.taobao.alivfsadapter.BaseTask;
import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.cache.disk.DiskCacheRegistry;
import com.taobao.phenix.display.Phenix;
import com.taobao.phenix.log.PhenixLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 按尺寸分桶的 alivfs 磁盘缓存
 */
public class AlivfsDiskCache implements DiskCacheRegistry {

    /**
     * Each size's index also picks its name in `bucketNames`, so the two arrays must keep the same
     * length and order.
     */
    private static final int[] bucketSizes = {17, 34, 51, 68, 85};

    /**
     * 与 bucketSizes 一一对应的名称
     */
    private static final String[] bucketNames = {
        "top1", "top2", "top3", "top4", "top5"
    };

    private static final int bucketCount = bucketSizes.length;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, DiskCache> buckets = new HashMap<>();

    /**
     * The caller must pass the index `i` where `bucketSizes[i] == size`, because the new bucket
     * takes its name from `bucketNames[i]`.
     */
    private synchronized DiskCache getOrCreateBucket(int size, int i) {
        // The cast holds because this method is the only place that puts values into the map, and
        // it only puts `DiskCacheBucket`s.
        DiskCacheBucket bucket = (DiskCacheBucket)buckets.get(size);
        if (bucket == null) {
            bucket = new DiskCacheBucket(size, bucketNames[i]);
            buckets.put(size, bucket);
        }
        return bucket;
    }

    @Override
    public synchronized Collection<DiskCache> getAllCaches() {
        for (int i = 0; i < bucketCount; i++) {
            getOrCreateBucket(bucketSizes[i], i);
        }
        return buckets.values();
    }

    /**
     * alivfs 未初始化时用应用的 Context 初始化
     */
    public void ensureInitialized() {
        try {
            if (!BaseTask.getInstance().isInitialized()) {
                BaseTask.getInstance().init((Application)Phenix.getInstance().getContext());
            }
        } catch (Throwable e) {
            // Any failure, including errors, is logged and swallowed, so callers carry on without
            // alivfs being initialized.
            PhenixLog.e("DiskCache", "alivfs inited error=%s", e);
        }
    }

    @Override
    public DiskCache getCache(int size) {
        return bucketForSize(size);
    }

    public synchronized DiskCacheBucket bucketForSize(int size) {
        for (int i = 0; i < bucketCount; i++) {
            if (bucketSizes[i] == size) {
                return (DiskCacheBucket)getOrCreateBucket(size, i);
            }
        }

        // Sizes outside the table, for example 20, get no bucket.
        return null;
    }

}
