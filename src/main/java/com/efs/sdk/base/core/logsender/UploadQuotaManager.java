package com.efs.sdk.base.core.logsender;

import java.util.HashMap;
import java.util.Map;

/**
 * Bytes each log name may upload per day (10 MB unless set); a file that would go over the
 * quota waits for the next day.
 */
public class UploadQuotaManager {
    private static final UploadQuotaManager INSTANCE = new UploadQuotaManager();
    private static final long DEFAULT_QUOTA = 10L * 1024 * 1024;
    private final Map<String, Long> used = new HashMap<>();
    private final Map<String, Long> quotas = new HashMap<>();
    private long day = currentDay();

    public static UploadQuotaManager getInstance() {
        return INSTANCE;
    }

    private static long currentDay() {
        return System.currentTimeMillis() / (24L * 3600 * 1000);
    }

    public synchronized void setQuota(String logName, long bytes) {
        quotas.put(logName, bytes);
    }

    /** True (and counted) when the bytes still fit in today's quota of the log name. */
    public synchronized boolean hasQuota(String logName, long bytes) {
        long today = currentDay();
        if (today != day) {
            day = today;
            used.clear();
        }
        long quota = quotas.containsKey(logName) ? quotas.get(logName) : DEFAULT_QUOTA;
        long now = used.containsKey(logName) ? used.get(logName) : 0L;
        if (now + bytes > quota) {
            return false;
        }
        used.put(logName, now + bytes);
        return true;
    }
}
