// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.stats;

import android.util.Log;

/** Counts what the SDK does with logs; the counts go to the log "efs.stats". */
public class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();
    private int cachedFiles;
    private int errorFiles;
    private int expiredFiles;
    private int writes;
    private int sends;
    private int version;

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void increaseCachedFileCount() {
        cachedFiles++;
    }

    public synchronized void increaseErrorFileCount() {
        errorFiles++;
    }

    public synchronized void increaseExpiredFileCount() {
        expiredFiles++;
    }

    public synchronized void increaseWriteCount() {
        writes++;
    }

    public synchronized void recordSendStart() {
        sends++;
    }

    public void recordSendEnd() {
    }

    public void recordUploadResult(String httpCode, String bizCode, String label) {
        Log.d("efs.stats", "upload " + httpCode + " " + bizCode + " " + label);
    }

    public void reportCacheDisabled(int status) {
        Log.d("efs.stats", "cache disabled, status " + status);
    }

    public void reportCacheFileCount(int count) {
        Log.d("efs.stats", "cached files: " + count + " (written " + writes + ", errors " + errorFiles
                + ", expired " + expiredFiles + ", sent " + sends + ")");
    }

    public synchronized void updateVersion(int version) {
        this.version = version;
    }

    public synchronized int getVersion() {
        return version;
    }
}
