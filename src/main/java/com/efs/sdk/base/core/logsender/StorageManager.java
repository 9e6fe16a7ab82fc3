package com.efs.sdk.base.core.logsender;

/** Whether a log may be sent now, by the upload quota of its name. */
public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public boolean checkQuota(String logName, long bytes) {
        return UploadQuotaManager.getInstance().hasQuota(logName, bytes);
    }
}
