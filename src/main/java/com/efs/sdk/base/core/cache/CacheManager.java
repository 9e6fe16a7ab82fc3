/*
 * Keeps log records as files in the current process's log directory and hands them back for
 * upload. save routes a record through ModuleRegistry to the CacheModule for its protocol, which
 * writes the file. listCacheFiles and loadRecords first pull back files left in folders of dead
 * processes, then pick the newest files, and readFile turns each into a LogRecord or deletes it.
 * Files with an expired or unparseable trailing timestamp, an unparseable name or no module are
 * deleted and counted in StatsManager, except names starting with "wa_".
 */
package com.efs.sdk.base.core.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.controller.CoreController;
import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.core.stats.StatsManager;
import com.efs.sdk.base.core.report.Clock;
import com.efs.sdk.base.core.util.FileUtil;
import com.efs.sdk.base.core.util.Logger;
import com.efs.sdk.base.core.util.StorageUtil;
import com.efs.sdk.base.core.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheManager {

    /**
     * Set after the first refused save, so the cache-disabled state is reported to StatsManager
     * only once.
     */
    private boolean cacheDisabledReported = false;
    /**
     * Cleared by the first listCacheFiles call that finds the log directory, so the cache file
     * count is reported once.
     */
    private boolean firstScanPending = true;
    private ModuleRegistry moduleRegistry = new ModuleRegistry();
    private FileTimeComparator fileTimeComparator = new FileTimeComparator();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Moves files left in folders of other processes back into the cache,
     * dropping expired or unreadable ones, then deletes those folders.
     */
    private void reclaimDirectories() {
        File uploadingRootDir = StorageUtil.getUploadingRootDir(CoreController.getInstance().mAppContext,
                CoreController.getInstance().getProcessName());
        if (!uploadingRootDir.exists() || !uploadingRootDir.isDirectory()) {
            return;
        }

        String[] folders = uploadingRootDir.list();
        if (folders != null && folders.length > 0) {
            for (String folder : folders) {
                // The folder name is checked as a process name; folders of live processes are left
                // alone.
                if (UrlUtils.isProcessAlive(CoreController.getInstance().mAppContext, folder)) {
                    continue;
                }
                File previousDir = new File(uploadingRootDir, folder);
                List<File> previousFiles = FileUtil.listFiles(previousDir);
                // An empty folder is deleted at once, with nothing to restore.
                if (previousFiles.isEmpty()) {
                    FileUtil.delete(previousDir);
                    continue;
                }

                for (File previousFile : previousFiles) {
                    if (isExpired(previousFile.getName())) {
                        deleteExpired(previousFile);
                        continue;
                    }

                    // A name that doesn't parse, or whose protocol has no module, falls through to
                    // discard and counts as an error file.
                    LogRecord record = FileUtil.parseLogRecord(previousFile.getName());
                    if (record != null) {
                        CacheModule module = moduleRegistry.getModule(record.getProtocol());
                        if (module != null) {
                            module.restoreToCache(previousFile);
                            continue;
                        }
                    }
                    discard(previousFile);
                }
                // The folder is deleted once each of its files has been handled.
                FileUtil.delete(previousDir);
            }
        }
    }

    /**
     * The file name ends with "_" and its creation time; files older than seven days,
     * or whose time can't be parsed, count as expired.
     */
    private boolean isExpired(String fileName) {
        // With no "_" in the name, lastIndexOf gives -1 and the whole name is parsed, which fails
        // and counts as expired unless the name is all digits.
        long creationTime;
        try {
            creationTime = Long.parseLong(fileName.substring(fileName.lastIndexOf("_") + 1));
        } catch (Throwable ex) {
            return true;
        }

        long now = Clock.getInstance().getCurrentTime();
        // Math.abs also expires stamps more than seven days ahead of now. Example: now 700000000
        // and stamp 95200000 differ by 604800000 ms, exactly seven days, so the file is expired.
        return Math.abs(now - creationTime) >= 7*24*60*60*1000l;
    }

    private void deleteExpired(File expiredFile) {
        Logger.i("efs.cache", "file is expire: " + expiredFile.getName() + ", now is " + Clock.getInstance().getCurrentTime());
        // "wa_" files are deleted without adding to the expired count.
        if (!expiredFile.getName().startsWith("wa_")) {
            StatsManager.getInstance().increaseExpiredFileCount();
        }
        FileUtil.delete(expiredFile);
    }

    /**
     * Sweeps only this process's log directory; other processes' upload folders are not reclaimed
     * here.
     */
    void deleteExpiredFiles() {
        File logDir = StorageUtil.getLogDir(CoreController.getInstance().mAppContext,
                CoreController.getInstance().getProcessName());
        if (!logDir.exists()) {
            return;
        }
        for (File file : FileUtil.listFiles(logDir)) {
            if (isExpired(file.getName())) {
                deleteExpired(file);
            }
        }
    }

    /**
     * Returns up to {@code limit} cache files, newest first, skipping those the filter rejects.
     */
    public List<File> listCacheFiles(int limit, @Nullable CacheFileFilter fileFilter) {
        // Reclaiming first lets files moved back from dead processes' folders appear in this same
        // listing.
        reclaimDirectories();
        File logDir = StorageUtil.getLogDir(CoreController.getInstance().mAppContext,
                CoreController.getInstance().getProcessName());
        if (!logDir.exists()) {
            return Collections.emptyList();
        }

        List<File> logFiles = FileUtil.listFiles(logDir);
        if (firstScanPending) {
            StatsManager.getInstance().reportCacheFileCount(logFiles.size());
            firstScanPending = false;
        }

        // The sort is ascending by lastModified and the loop walks from the end, giving newest
        // first. Example: mtimes 10, 30, 20 sort to 10, 20, 30, and limit 2 returns the files at
        // 30 then 20.
        Collections.sort(logFiles, fileTimeComparator);
        // A limit of 0 returns an empty list; a negative limit makes the ArrayList constructor
        // throw.
        List<File> selectedFiles = new ArrayList<>(limit);
        for (int i = logFiles.size() - 1; i >= 0 && selectedFiles.size() < limit; i--) {
            File logFile = logFiles.get(i);
            // Files gone since the listing, or rejected by the filter, don't use up a slot, so the
            // loop keeps going until limit files are accepted or the list runs out.
            if (logFile.exists() && (fileFilter == null || !fileFilter.shouldSkip(logFile))) {
                selectedFiles.add(logFile);
            }
        }
        return selectedFiles;
    }

    public void save(LogRecord record) {
        // Records named "wa" are cached even when CachePolicy forbids caching; others are dropped.
        if (!"wa".equals(record.getLogName()) && !CachePolicy.getInstance().canCache()) {
            if (!cacheDisabledReported) {
                StatsManager.getInstance().reportCacheDisabled(com.efs.sdk.base.core.config.dispatch.Dispatcher.getInstance().getStatus());
            }
            cacheDisabledReported = true;
            return;
        }
        // Body type 0 with no bytes has nothing to write; other body types pass on to the module.
        if (record.getBodyType() == 0 &&
                (record.getData() == null || record.getData().length == 0)) {
            return;
        }
        CacheModule module = moduleRegistry.getModule(record.getProtocol());
        // ModuleRegistry has already logged the unsupported protocol; the record is dropped.
        if (module == null) {
            return;
        }
        module.write(record);
    }

    public List<LogRecord> loadRecords(int groupLimit, CacheFileFilter selector) {
        reclaimDirectories();
        List<File> logFiles = listCacheFiles(groupLimit, selector);
        List<LogRecord> records = new ArrayList<LogRecord>(groupLimit);
        // readFile has already deleted any file it rejects, so fewer than groupLimit records may
        // come back.
        for (File file : logFiles) {
            LogRecord logRecord = readFile(file);
            if (logRecord != null) {
                records.add(logRecord);
            } else {
                Logger.w("efs.cache", "file upload error, name is " + file.getName());
            }
        }
        return records;
    }

    @Nullable
    public LogRecord readFile(File input) {
        // Checks run in order: existence, expiry, name parse, module lookup, attach. Each failure
        // after the existence check, and any exception, deletes the file.
        try {
            if (!input.exists()) {
                return null;
            }

            if (isExpired(input.getName())) {
                deleteExpired(input);
                return null;
            }

            LogRecord logRecord = FileUtil.parseLogRecord(input.getName());
            if (logRecord == null) {
                discard(input);
                return null;
            }

            CacheModule module = moduleRegistry.getModule(logRecord.getProtocol());
            if (module == null) {
                discard(input);
                return null;
            }

            if (!module.attachFile(input, logRecord)) {
                discard(input);
                return null;
            }
            return logRecord;
        } catch (Throwable ex) {
            Logger.w("efs.cache", ex);
            discard(input);
            return null;
        }
    }

    /**
     * Package-private so UploadQuotaFilter can drop files with unparseable names; "wa_" files are
     * not counted as errors.
     */
    void discard(@NonNull File file) {
        if (!file.getName().startsWith("wa_")) {
            StatsManager.getInstance().increaseErrorFileCount();
        }
        FileUtil.delete(file);
    }

    public static class FileTimeComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            // The long delta is reduced to its sign instead of being cast, because a cast can lose
            // the sign or zero it. For example, 4294967296 cast to int is 0.
            long delta = lhs.lastModified() - rhs.lastModified();
            if (delta > 0) {
                return 1;
            } else if (delta == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * The JVM creates INSTANCE once, under its class-initialization lock, when getInstance first
     * touches this class.
     */
    private static class SingletonHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }
}
