/*
 * Holds a size cap and a count cap, both required to be positive, and reports whether a cache
 * total stays within them.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

public class SizeCountCacheLimiter extends BaseFileCache {
    private final long maxSize;
    private final int maxCount;

    public SizeCountCacheLimiter(long maxSize, int maxCount) {
        if (maxSize <= 0L) {
            throw new IllegalArgumentException("Max size must be positive number!");
        } else if (maxCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        } else {
            this.maxSize = maxSize;
            this.maxCount = maxCount;
        }
    }

    @Override
    protected boolean exceedsLimit(long size, int count) {
        // True only when both values are at or below their caps, e.g. size 90 and count 3 against
        // caps 100 and 5 gives true.
        boolean hasMax = size <= this.maxSize && count <= this.maxCount;
        return hasMax;
    }
}
