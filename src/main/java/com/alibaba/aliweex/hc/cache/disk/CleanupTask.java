/*
 * Holding the lock on diskCache, returns at once when its journalWriter is null. Otherwise it
 * calls trimToSize, and when journalRebuildRequired is true it rebuilds the journal and resets
 * redundantOpCount to zero.
 */
package com.alibaba.aliweex.hc.cache.disk;

import java.io.IOException;
import java.util.concurrent.Callable;

class CleanupTask implements Callable<Void> {
    DiskLruCache diskCache;

    @Override
    public Void call() throws IOException {
        synchronized (diskCache) {
            if (diskCache.journalWriter == null) {
                return null;
            }
            diskCache.trimToSize();
            if (diskCache.journalRebuildRequired()) {
                diskCache.rebuildJournal();
                diskCache.redundantOpCount = 0;
            }
        }
        return null;
    }
}
