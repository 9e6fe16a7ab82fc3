/*
 * Stores a record's bytes as a single file in the current process's log directory and, on reading,
 * sets that file on the record. attachFile marks the record as realtime with body type 1. write
 * names the file with FileUtil.generateFileName, and CacheManager later parses that name for
 * expiry and protocol. restoreToCache moves a reclaimed file into the log directory.
 */
package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.controller.CoreController;
import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.core.stats.StatsManager;
import com.efs.sdk.base.core.util.FileUtil;
import com.efs.sdk.base.core.util.StorageUtil;

import java.io.File;

public class FileCacheModule implements CacheModule {
    
    @Override
    public boolean attachFile(File file, LogRecord logRecord) {
        if (!file.exists()) {
            return false;
        }
        logRecord.setFile(file);
        logRecord.setRealtime(true);
        logRecord.setBodyType(1);
        return true;
    }
    
    @Override
    public void write(LogRecord logRecord) {
        // Only null data is skipped; an empty array is still written and counted.
        if (logRecord.getData() == null) {
            return;
        }
        String fileName = FileUtil.generateFileName(logRecord);
        File rootDir = StorageUtil.getLogDir(CoreController.getInstance().mAppContext,
                CoreController.getInstance().getProcessName());
        File logFile = new File(rootDir, fileName);
        FileUtil.write(logFile, logRecord.getData());
        StatsManager.getInstance().increaseCachedFileCount();
        StatsManager.getInstance().increaseWriteCount();
    }
    
    @Override
    public void restoreToCache(File file) {
        FileUtil.moveToDir(file, StorageUtil.getLogDir(
                CoreController.getInstance().mAppContext, CoreController.getInstance().getProcessName()));
    }
}
