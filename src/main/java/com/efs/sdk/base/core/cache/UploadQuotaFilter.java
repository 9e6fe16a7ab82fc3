/*
 * Skips cache files whose log name has no upload quota left for the file's length; "wa" logs are
 * never skipped. A file whose name doesn't parse is deleted through CacheManager.discard and
 * skipped.
 */
package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.logsender.UploadQuotaManager;
import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.core.util.FileUtil;

import java.io.File;

public class UploadQuotaFilter implements CacheFileFilter {
    @Override
    public boolean shouldSkip(File logFile) {
        LogRecord record = FileUtil.parseLogRecord(logFile.getName());
        if (record == null) {
            CacheManager.getInstance().discard(logFile);
            return true;
        }
        return !("wa".equals(record.getLogName())
                || UploadQuotaManager.getInstance().hasQuota(record.getLogName(), logFile.length()));
    }
}
