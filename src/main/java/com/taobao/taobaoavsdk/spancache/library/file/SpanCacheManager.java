/*
 * Answers cache questions by key on top of SpanCacheDatabaseHelper. Each call fetches the key's
 * SpanMeta through getMeta, which may insert a new row, and then reads or changes its fragments
 * and sizes. cleanupInvalid clears rows left in REMOVING, ERROR or REMOVED status.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import java.io.File;
import java.util.List;

public class SpanCacheManager {
    private SpanCacheDatabaseHelper helper;

    public SpanCacheManager(SpanCacheDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * res must hold two ints and receives the written end and limit of the first fragment with
     * room at or after start, as found by SpanMeta.findFreeRange.
     */
    public boolean getFreeRange(String key, int start, int[] res) {
        SpanMeta meta = this.helper.getMeta(key);
        return meta.findFreeRange(start, res);
    }

    SpanCacheDatabaseHelper getHelper() {
        return this.helper;
    }

    /**
     * Returns how far written data runs on without a break from start, or 0 when there is no meta.
     */
    public int getAvailableEnd(String key, int start) {
        SpanMeta meta = this.helper.getMeta(key);
        int end = meta == null ? 0 : meta.getContinuousEnd(start);
        return end;
    }

    public void startDownloading(String key, int size) {
        this.helper.markDownloading(key, size);
    }

    /**
     * Keys of REMOVING and ERROR rows go to BundleManager.deleteFiles with baseDir; REMOVED rows
     * are only deleted from the table.
     */
    public void cleanupInvalid(File baseDir) {
        List<String> keys = this.helper.removeKeysByStatus(SpanMetaStatus.REMOVING);
        BundleManager.deleteFiles(baseDir, keys);
        keys = this.helper.removeKeysByStatus(SpanMetaStatus.ERROR);
        BundleManager.deleteFiles(baseDir, keys);
        this.helper.removeKeysByStatus(SpanMetaStatus.REMOVED);
    }

    public boolean hasData(String key, int start, int length) {
        SpanMeta meta = this.helper.getMeta(key);
        boolean hasData = false;
        if (meta != null) {
            // A range that starts inside the file and reaches its end counts as present without
            // checking fragments, e.g. fileSize 1000, start 900, length 200 gives true. Other
            // ranges go to SpanMeta.hasData.
            hasData = meta.fileSize <= start + length && meta.fileSize > start;
            if (!hasData) {
                hasData = meta.hasData(start, length);
            }
        }

        return hasData;
    }

    /**
     * The meta becomes COMPLETE when validSize equals fileSize, and is then written back to its
     * row, fragments included.
     */
    public void closeMeta(String key) {
        SpanMeta meta = this.helper.getMeta(key);
        if (meta != null) {
            meta.close();
            this.helper.saveMeta(meta);
        }

    }


    public boolean hasMinimumData(String key) {
        SpanMeta meta = this.helper.getMeta(key);
        // Needs more than 1024 valid bytes, so exactly 1024 gives false.
        boolean hasMinimumData = meta != null && meta.validSize > 1024;
        return hasMinimumData;
    }



    SpanMeta getMeta(String key) {
        return this.helper.getMeta(key);
    }

    public boolean isComplete(String key) {
        boolean isComplete = false;
        SpanMeta meta = this.helper.getMeta(key);
        if (meta != null) {
            isComplete = meta.isComplete();
        }

        return isComplete;
    }

    public int getFileSize(String key) {
        SpanMeta meta = this.helper.getMeta(key);
        int fileSize = meta != null ? meta.fileSize : 0;
        return fileSize;
    }

    public int getValidSize(String key) {
        int validSize = 0;
        SpanMeta meta = this.helper.getMeta(key);
        if (meta != null) {
            validSize = meta.validSize;
        }

        return validSize;
    }

}
