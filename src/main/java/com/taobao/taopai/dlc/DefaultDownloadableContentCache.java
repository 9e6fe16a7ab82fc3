/*
 * Deduplicates downloads into the cache. Each request resolves its final path and temporary paths
 * through CacheStorage and returns at once if the final path exists; otherwise all callers share
 * one cached Single per path until it finishes. Archives are downloaded, unzipped into a stage
 * path and renamed into place, while plain files are downloaded and renamed. On completion, error
 * or disposal the job is unregistered and its temporaries deleted, and results are delivered on
 * the Android main thread.
 */
package com.taobao.taopai.dlc;

import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.reactive.android.DownloaderJob;
import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class DefaultDownloadableContentCache implements DownloadableContentCache {
    static final String STAGE_NAME_DOWNLOAD = "download";
    static final String STAGE_NAME_UNPACK = "unpack";

    /**
     * In-flight jobs keyed by final cache path, guarded by this object's monitor through
     * registerJob and removeJob.
     */
    private final HashMap<File, Single<File>> jobs;
    private final CacheStorage storage;

    public DefaultDownloadableContentCache(CacheStorage storage) {
        this.jobs = new HashMap<>();
        this.storage = storage;
    } 

    private synchronized Single<File> registerJob(File cachePath, Single<File> runner) {
        if (cachePath.exists())
            return Single.just(cachePath);
        Single<File> job = jobs.get(cachePath);
        if (job != null)
            return job;
        // cache() runs the download once and replays its result to every subscriber, so a second
        // request for the same path joins the first instead of downloading again.
        job = runner.cache();
        jobs.put(cachePath, job);
        return job;
    }

    private synchronized void removeJob(File cachePath) {
        jobs.remove(cachePath);
    }

	/**
	 * Reports the null argument to Trackers and hands it to Single.error instead of throwing.
	 */
	private Single<File> sendNPE(int type, String tid, String url) {
		String errorMessage = String.format(Locale.ROOT, "type=%d tid=%s url=%s", type, tid, url);
		NullPointerException e = new NullPointerException(errorMessage);
		Trackers.sendError(0, e);
		return Single.error(e);
	}

    @Override
    public Single<File> addArchiveToCache(int type, String tid, String url) {
		if (tid == null || url == null) {
			return sendNPE(type, tid, url);
		}
        // The int type becomes the first path level as text, so 9 becomes "9".
        final File cachePath = storage.resolveContentPath(type + "", tid, url);
        final File downloadPath = storage.getTemporaryContentPath(cachePath, STAGE_NAME_DOWNLOAD);
        final File unpackPath = storage.getTemporaryContentPath(cachePath, STAGE_NAME_UNPACK);

        return registerJob(cachePath, DownloaderJob.create(url, downloadPath)
                .map(contentPath -> {
                    // Clears any partial unpack left from before, so the unzip starts from an
                    // empty stage path.
                    TPFileUtils.deleteRecursive(unpackPath);
                    TPFileUtils.unZipFolder(contentPath.getAbsolutePath(), unpackPath.getAbsolutePath(), false);
                    // Renaming the finished stage directory last means the cache path appears only
                    // once unpacking is complete, which registerJob relies on through exists().
                    unpackPath.renameTo(cachePath);
                    return cachePath;
                })
                .doOnDispose(() -> {
                    removeJob(cachePath);
                    TPFileUtils.deleteRecursive(unpackPath);
                    TPFileUtils.deleteRecursive(downloadPath);
                })
                .doOnEvent((value, error) -> {
                    removeJob(cachePath);
                    TPFileUtils.deleteRecursive(unpackPath);
                    TPFileUtils.deleteRecursive(downloadPath);
                })
                .observeOn(AndroidSchedulers.mainThread())
            );
    }

    @Override
    public Single<File> addFileToCache(int type, String tid, String url) {
        if (tid == null || url == null) {
            return sendNPE(type, tid, url);
        }
        final File cachePath = storage.resolveContentPath(type + "", tid, url);
        final File downloadPath = storage.getTemporaryContentPath(cachePath, STAGE_NAME_DOWNLOAD);

        return registerJob(cachePath, DownloaderJob.create(url, downloadPath)
                .map(contentPath -> {
                    contentPath.renameTo(cachePath);
                    return cachePath;
                })
                .doOnDispose(() -> {
                    removeJob(cachePath);
                    TPFileUtils.deleteRecursive(downloadPath);
                })
                .doOnEvent((value, error) -> {
                    removeJob(cachePath);
                    TPFileUtils.deleteRecursive(downloadPath);
                })
                .observeOn(AndroidSchedulers.mainThread())
        );
    }

    @Override
    public File getCachedPath(int type, String tid, String url) {
        File path = storage.resolveContentPath(type + "", tid, url);
        if (!path.exists())
            return null;
        return path;
    }

}
