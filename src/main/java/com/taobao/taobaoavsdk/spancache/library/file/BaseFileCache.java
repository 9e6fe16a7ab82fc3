/*
 * Handles file-access callbacks by queueing work on one background thread that updates the
 * accessed file and then trims the files in its directory. Callers return at once, and this
 * instance's touch-and-trim jobs run one at a time in submission order. Subclasses set the policy
 * through exceedsLimit, which trim consults with a running byte total and file count that start
 * from sumSizes and the list size.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class BaseFileCache implements FileAccessListener {

    /**
     * A single worker keeps this instance's trims from scanning a directory concurrently.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BaseFileCache() {

    }

    @Override
    public void onFileAccessed(CacheFile cacheFile) {
        executor.submit(new TouchTask(cacheFile));
    }

    public void trim(List<CacheFile> files) {
        long totalSize = sumSizes(files);
        int totalCount = files.size();
        for (CacheFile cacheFile : files) {
            if (!exceedsLimit(totalSize, totalCount)) {
                // Size is read before deleting because File.length returns 0 once the file is
                // gone.
                long cacheFileSize = cacheFile.length();
                boolean deletedSuccessfully = cacheFile.delete();
                if (deletedSuccessfully) {
                    // Totals shrink only after a delete succeeds, so a file that could not be
                    // deleted still counts.
                    --totalCount;
                    totalSize -= cacheFileSize;
                }
            }
        }
    }

    private long sumSizes(List<CacheFile> files) {
        long result = 0;
        for (CacheFile file : files) {
            result += file.length();
        }
        return result;
    }

    private void touchAndTrim(CacheFile cacheFile) {
        cacheFile.touch();
        List<CacheFile> files = cacheFile.listSiblings();
        trim(files);
    }

    /**
     * Receives the current byte total and file count; the limit is left to implementations.
     */
    protected abstract boolean exceedsLimit(long totalSize, int totalCount);

    /**
     * Touches the file and trims its siblings on the executor thread.
     */
    private class TouchTask implements Callable<Void> {

        private final CacheFile file;

        public TouchTask(CacheFile file) {
            this.file = file;
        }

        @Override
        public Void call() {
            touchAndTrim(file);
            return null;
        }
    }

}
