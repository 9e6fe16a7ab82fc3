/*
 * Defines the per-protocol hooks CacheManager uses to write records, attach cached files to parsed
 * records and move reclaimed files back.
 */
package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.model.LogRecord;

import java.io.File;

public interface CacheModule {
    
    boolean attachFile(File file, LogRecord logRecord);
    
    void write(LogRecord logRecord);
    
    void restoreToCache(File file);
    
}
