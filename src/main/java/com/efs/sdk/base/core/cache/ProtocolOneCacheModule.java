package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.model.LogRecord;

import java.io.File;

/** Cache of protocol-1 logs: kept as files like the other logs, with the body in memory when read back. */
public class ProtocolOneCacheModule implements CacheModule {
    private final FileCacheModule files = new FileCacheModule();

    @Override
    public boolean attachFile(File file, LogRecord logRecord) {
        if (!files.attachFile(file, logRecord)) {
            return false;
        }
        logRecord.setBodyType(1);
        return true;
    }

    @Override
    public void write(LogRecord logRecord) {
        files.write(logRecord);
    }

    @Override
    public void restoreToCache(File file) {
        files.restoreToCache(file);
    }
}
