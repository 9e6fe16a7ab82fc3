/*
 * Turns a url into a local file for one kind of asset. It first looks in a FileCache kept in a
 * named directory under the app's cache dir, and otherwise queues a download with
 * DownloadTaskManager. Each kind has its own lazily created singleton, but DB_NAME and
 * LOCAL_MPEG_CACHE_DIR_NAME are static, so the most recent getter or setter decides the directory
 * and database every instance uses on its next fetch. Each fetch rebuilds mFileCache under mLock,
 * and a finished download is stored in whichever FileCache is current then. Every result reaches
 * listeners through mUIHandler on the main thread; only download outcomes pass through the
 * tracking wrapper.
 */
package com.taobao.taopai.business.music.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.music.db.FileCache;
import com.taobao.taopai.business.music.helper.DownloadTaskManager.DownloadListener;
import com.taobao.taopai.business.music.helper.DownloadTaskManager.DownloadTask;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.impl.DownloadTrackerImpl;

import java.io.File;

@SuppressLint("StaticFieldLeak")
public class FileFetcher {
	private static final String TAG = "FileFetcher";
	/**
	 * One singleton per kind, each created under the FileCache.class lock.
	 */
	private static volatile FileFetcher instance;
	private static volatile FileFetcher filterInstance;
	private static volatile FileFetcher pasterInstance;
	private static volatile FileFetcher templateInstance;
	/**
	 * Guards mLocalFileCacheDir and mFileCache between fetch threads and download completions
	 * arriving on pool threads.
	 */
	private final Object mLock = new Object();
	/**
	 * Static and mutable, shared by all instances; read each time a fetch builds its FileCache.
	 */
	private static String DB_NAME = "taopai_music_db";

	// cache dir name
	private static String LOCAL_MPEG_CACHE_DIR_NAME = "taopai_music";
	private Context mContext;
	private File mLocalFileCacheDir;
	private FileCache mFileCache;
	/**
	 * 64 * 1024 * 1024 = 67108864, passed as the capacity of each FileCache.
	 */
	private static final long FILE_CAPACITY = 64 * 1024 * 1024;
	private Handler mUIHandler;
	private SessionClient mSessionClient;

	/**
	 * Set by the music, template and sticker getters; the filter instance leaves it null. Read
	 * through getFetchType.
	 */
	private String fetchType;

	private FileFetcher(Context context) {
		mContext = context.getApplicationContext();
		mUIHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Rewrites the shared static names before returning, which also changes where the other
	 * instances look on their next fetch.
	 */
	@Deprecated
	public static FileFetcher getMusicInstance(Context context){
		DB_NAME = "taopai_music_db";
		LOCAL_MPEG_CACHE_DIR_NAME = "taopai_music";
		return getInstance(context);
	}

	public static FileFetcher getTemplateInstace(Context context){
		DB_NAME = "taopai_template_db";
		LOCAL_MPEG_CACHE_DIR_NAME = "taopai_template";
		return getTemplateInstance(context);
	}

	@Deprecated
	public static FileFetcher getPasterInstace(Context context){
		DB_NAME = "taopai_paster_db";
		LOCAL_MPEG_CACHE_DIR_NAME = "taopai_paster";
		return getPasterInstance(context);
	}

	@Deprecated
	public static FileFetcher getFilterInstace(Context context){
		DB_NAME = "taopai_filter_db";
		LOCAL_MPEG_CACHE_DIR_NAME = "taopai_filter";
		return getFilterInstance(context);
	}

	private static FileFetcher getInstance(Context context) {
		if (instance == null) {
			synchronized (FileFetcher.class) {
				if (instance == null) {
					instance = new FileFetcher(context);
					instance.fetchType = "Music";
				}
			}
		}
		return instance;
	}

	private static FileFetcher getTemplateInstance(Context context) {
		if (templateInstance == null) {
			synchronized (FileFetcher.class) {
				if (templateInstance == null) {
					templateInstance = new FileFetcher(context);
					templateInstance.fetchType = "Template";
				}
			}
		}
		return templateInstance;
	}

	private static FileFetcher getPasterInstance(Context context) {
		if (pasterInstance == null) {
			synchronized (FileFetcher.class) {
				if (pasterInstance == null) {
					pasterInstance = new FileFetcher(context);
					pasterInstance.fetchType = "Sticker";
				}
			}
		}
		return pasterInstance;
	}

	private static FileFetcher getFilterInstance(Context context) {
		if (filterInstance == null) {
			synchronized (FileFetcher.class) {
				if (filterInstance == null) {
					filterInstance = new FileFetcher(context);
				}
			}
		}
		return filterInstance;
	}

	private void clearCache() {
	}

	/**
	 * Static, so this changes every instance, taking effect at the next fetch since the FileCache
	 * is rebuilt each time.
	 */
	public FileFetcher setDBName(String name) {
		DB_NAME = name;
		return this;
	}

	public FileFetcher setCacheName(String name) {
		LOCAL_MPEG_CACHE_DIR_NAME= name;
		return this;

	}

	public FileFetcher setSessionClient(SessionClient client) {
		mSessionClient = client;
		return this;
	}

	/**
	 * code is null on success, NO_CACHE for a miss or an unreadable entry, and REQUEST_ERROR for a
	 * failed download; isHitCache is true only for a readable cache entry.
	 */
	public static class FetchEvent {
		public static final String NO_CACHE = "no_cache";
		public static final String REQUEST_ERROR = "request_error";
		public String url;
		public File file;
		public boolean isHitCache;
		public String code;
		public int position;

		public FetchEvent(File file, String url, boolean isHitCache, String code, int position) {
			this.file = file;
			this.url = url;
			this.isHitCache = isHitCache;
			this.code = code;
			this.position = position;
		}
	}

	public interface FetchListener {
		void onDownloadStart();

		void onFetchFailure(FetchEvent event);

		void onFetchSuccess(FetchEvent event);

		void onFetchProgress(int percent);
	}

	/**
	 * A null literal cannot be an int, so this reaches the Object trackerData overload, which
	 * fixes position at 0 and announces the download start.
	 */
	public void fetchFileByUrl(@NonNull final String url, final FetchListener tmpListener, boolean needDown, String type) {
		fetchFileByUrl(url, tmpListener, needDown, type, null);
	}

	public void fetchFileByUrl(@NonNull String url, FetchListener tmpListener, boolean needDown, String type, int position) {
		fetchFileByUrl(url, tmpListener, needDown, type, position, null);
	}

	/**
	 * A null url is only logged, and the lookup goes ahead. A readable hit succeeds with
	 * isHitCache true. An unreadable hit fails with NO_CACHE even when a download is allowed. A
	 * miss queues a download carrying position, or fails with NO_CACHE. This overload does not
	 * post onDownloadStart itself.
	 */
	public void fetchFileByUrl(@NonNull String url, FetchListener tmpListener, boolean doDownLoadWithoutCache, String type, int position, Object trackerData) {
		if (url == null) {
			Log.e(TAG, "fetchFileByUrl: url is null", new Exception());
		}
		DownloadTrackerImpl tracker = new DownloadTrackerImpl(this, trackerData);
		final FetchListener listener = new WrapperTrackerFetchListener(tracker, tmpListener);

		FileCache.CacheEntry entry;
		final File cacheDir;
		synchronized (mLock) {
			mLocalFileCacheDir = getLocalDownloadCacheDir(mContext);
			mFileCache = new FileCache(mContext, mLocalFileCacheDir, DB_NAME, FILE_CAPACITY);
			try {
				// Errors from initialize are dropped, and the lookup still runs on the new cache.
				mFileCache.initialize();
			} catch (Exception e) {
			}
			entry = mFileCache.lookup(url);
			// Taken inside the lock because another fetch may replace mLocalFileCacheDir right
			// after it is released.
			cacheDir = mLocalFileCacheDir;
		}

		// cache results go to the caller's listener; only downloads are tracked
		if (entry != null) {
			Log.d(TAG, "[fetchFileByUrl] hit fileCache, cache tag: "
					+ entry.tag + ",path:" + entry.cacheFile + ",dir=" +
					mLocalFileCacheDir);
			final File cacheFile = entry.cacheFile;
			if (cacheFile != null && cacheFile.canRead() == true) {
				dispatchFetchSuccess(tmpListener, new FetchEvent(cacheFile, url, true, null, position));
				return;
			}
			dispatchFetchFailure(tmpListener, new FetchEvent(null, url, false, FetchEvent.NO_CACHE, position));
		} else {
			if (doDownLoadWithoutCache) {
				final DownloadTask downloadTask = new DownloadTask(url, cacheDir.getPath(), new DownloadListenerWrapper(listener)
						, type, position);
				DownloadTaskManager.getInstance(mContext).addTask(downloadTask);
			} else {
				dispatchFetchFailure(tmpListener, new FetchEvent(null, url, false, FetchEvent.NO_CACHE, position));
			}
		}
	}

	/**
	 * Same flow as the positional overload, but every event carries position 0 and onDownloadStart
	 * is posted before the task is queued.
	 */
	public void fetchFileByUrl(@NonNull String url, final FetchListener tmpListener, boolean doDownLoadWithoutCache, String type, Object trackerData) {
		DownloadTrackerImpl tracker = new DownloadTrackerImpl(this, trackerData);
		final FetchListener listener = new WrapperTrackerFetchListener(tracker, tmpListener);

		if (url == null) {
			Log.e(TAG, "fetchFileByUrl: url is null", new Exception());
		}
		FileCache.CacheEntry entry;
		final File cacheDir;
		synchronized (mLock) {
			mLocalFileCacheDir = getLocalDownloadCacheDir(mContext);
			mFileCache = new FileCache(mContext, mLocalFileCacheDir, DB_NAME, FILE_CAPACITY);
			try {
				mFileCache.initialize();
			} catch (Exception e) {
			}
			entry = mFileCache.lookup(url);
			cacheDir = mLocalFileCacheDir;
		}
		if (entry != null) {
			Log.d(TAG, "[fetchFileByUrl] hit fileCache, cache tag: "
					+ entry.tag + ",path:" + entry.cacheFile + ",dir=" +
					mLocalFileCacheDir);
			final File cacheFile = entry.cacheFile;
			if (cacheFile != null && cacheFile.canRead() == true) {
				dispatchFetchSuccess(tmpListener, new FetchEvent(cacheFile, url, true, null, 0));
				return;
			}
			dispatchFetchFailure(tmpListener, new FetchEvent(null, url, false, FetchEvent.NO_CACHE, 0));
			return;
		} else {
			if (doDownLoadWithoutCache) {
				dispatchDowloadStart(listener);
				final DownloadTask downloadTask = new DownloadTask(url, cacheDir.getPath(), new DownloadListenerWrapper(listener)
						, type, 0);
				DownloadTaskManager.getInstance(mContext).addTask(downloadTask);
			} else {
				dispatchFetchFailure(tmpListener, new FetchEvent(null, url, false, FetchEvent.NO_CACHE, 0));
			}
		}
	}

	public void downLoadFileByUrl(String url, FetchListener listener, String type) {
		downLoadFileByUrl(url, listener, type, null);
	}

	/**
	 * Skips the cache lookup and always downloads. It reuses the directory from an earlier fetch
	 * or resolves it now; without an earlier fetch mFileCache is null and the file is not recorded
	 * in the cache.
	 */
	public void downLoadFileByUrl(String url, FetchListener listener, String type, Object trackerData) {
		DownloadTrackerImpl tracker = new DownloadTrackerImpl(this, trackerData);
		final FetchListener wrappedListener = new WrapperTrackerFetchListener(tracker, listener);
		dispatchDowloadStart(wrappedListener);
		if (mLocalFileCacheDir == null) {
			mLocalFileCacheDir = getLocalDownloadCacheDir(mContext);
		}
		final DownloadTask downloadTask = new DownloadTask(url, mLocalFileCacheDir.getPath(), new DownloadListenerWrapper(wrappedListener)
				, type, 0);
		DownloadTaskManager.getInstance(mContext).addTask(downloadTask);
	}

	/**
	 * Runs on the download pool thread and forwards each event to the main thread through the
	 * dispatch methods.
	 */
	private class DownloadListenerWrapper implements DownloadListener {
		FetchListener fetchListener;

		DownloadListenerWrapper(FetchListener fetchListener) {
			this.fetchListener = fetchListener;
		}

		@Override
		public void onDownloadStart() {
			dispatchDowloadStart(fetchListener);
		}

		@Override
		public void onSuccess(String url, File localfile, int pos) {
			// Stores under mLock in the current FileCache, which may have been rebuilt for other
			// names since the request; the success is reported either way.
			synchronized (mLock) {
				if (mFileCache != null) {
					Log.i(TAG, "download success, store file cache.");
					mFileCache.store(url, localfile);
				}
			}
			dispatchFetchSuccess(fetchListener, new FetchEvent(localfile, url, false, null, pos));
		}

		@Override
		public void onFailure(String url, int pos) {
			dispatchFetchFailure(fetchListener, new FetchEvent(null, url, false, FetchEvent.REQUEST_ERROR, pos));
		}

		@Override
		public void onProgress(int percent) {
			dispatchFetchProgress(fetchListener, percent);
		}
	}

	/**
	 * Each dispatcher ignores a null listener and posts to the main looper, so callbacks run on
	 * the UI thread in the order they were posted.
	 */
	private void dispatchDowloadStart(final FetchListener listener) {
		if (listener == null) {
			return;
		}
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDownloadStart();
			}
		});
	}

	private void dispatchFetchSuccess(final FetchListener listener, final FetchEvent event) {
		if (listener == null) {
			return;
		}
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFetchSuccess(event);
			}
		});
	}

	private void dispatchFetchProgress(final FetchListener listener, final int percent) {
		if (listener == null) {
			return;
		}
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFetchProgress(percent);
			}
		});
	}

	private void dispatchFetchFailure(final FetchListener listener, final FetchEvent event) {
		if (listener == null) {
			return;
		}
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFetchFailure(event);
			}
		});
	}

	/**
	 * Falls back from the cache dir to the files dir to the external cache dir, then creates the
	 * subdirectory named by the static name current at this call.
	 */
	private File getLocalDownloadCacheDir(Context context) {
		File cacheDir = mContext.getCacheDir();
		if (cacheDir == null) {
			cacheDir = mContext.getFilesDir();
		}
		if (cacheDir == null) {
			cacheDir = mContext.getExternalCacheDir();
		}
		File file = new File(cacheDir, LOCAL_MPEG_CACHE_DIR_NAME);
		if (file.exists() == false) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Resolves the same directory as the one-argument form.
	 */
	private File getLocalDownloadCacheDir(Context context, boolean isSrc) {
		File cacheDir = mContext.getCacheDir();
		if (cacheDir == null) {
			cacheDir = mContext.getFilesDir();
		}
		if (cacheDir == null) {
			cacheDir = mContext.getExternalCacheDir();
		}
		File file = new File(cacheDir, LOCAL_MPEG_CACHE_DIR_NAME);
		if (file.exists() == false) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Read through the fetcher that each fetch hands to its DownloadTrackerImpl.
	 */
	public Context getContext() {
		return mContext;
	}

	public SessionClient getSessionClient() {
		return mSessionClient;
	}

	public String getFetchType() {
		return fetchType;
	}
}
