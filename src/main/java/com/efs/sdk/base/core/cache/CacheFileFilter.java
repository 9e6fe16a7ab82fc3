/*
 * Lets a caller of CacheManager.listCacheFiles reject cache files: returning true leaves the file
 * out.
 */
package com.efs.sdk.base.core.cache;

import java.io.File;

public interface CacheFileFilter {
    boolean shouldSkip(File file);
}
