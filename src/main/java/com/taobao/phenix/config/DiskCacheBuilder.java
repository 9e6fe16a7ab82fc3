/*
 * Returns the disk cache controller and calls init on it only on the first request. Later calls
 * return it without initializing it again.
 */
package com.taobao.phenix.config;

import com.taobao.phenix.cache.disk.DiskCacheController;

public class DiskCacheBuilder {
    private DiskCacheController diskCache;
    private boolean built;

    public DiskCacheController getDiskCache() {
        if (built) {
            return diskCache;
        }
        built = true;
        if (diskCache != null) {
            diskCache.init();
        }
        return diskCache;
    }
}
