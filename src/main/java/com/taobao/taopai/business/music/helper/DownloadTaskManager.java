/*
 * Downloads a url once no matter how many callers ask for it. addTask groups tasks by url in a
 * shared map, and only the first task for a url creates a DownloadCallback and runs it on a pool
 * of three threads. The callback fetches the url with one shared OkHttp client and streams the
 * body into a temp file in that first task's output directory. It reports progress to every task
 * queued for the url at that moment, then removes the url's entry and reports success or failure
 * to each of them. All map access is synchronized on the map itself, and listeners are called on
 * the pool thread while that lock is held.
 */
package com.taobao.taopai.business.music.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;


import com.taobao.taopai.logging.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressLint("StaticFieldLeak")
public class DownloadTaskManager {
	private static final String TAG = "DownloadTaskManager";
	// pending download tasks, keyed by url
	private final HashMap<String, List<DownloadTask>> mPendingTaskList;
	/**
	 * Set once by getInstance; volatile so the unlocked first null check in the double-checked
	 * locking sees a fully built instance.
	 */
	private static volatile DownloadTaskManager sDownloader;
	private Context mContext;

	/**
	 * Shared by every download: 15 s to connect, 60 s allowed between reads of the response.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.build();

	/** Runs the downloads, a few at a time. */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	/**
	 * One caller's request. Only the first task for a url supplies outDir and type; later tasks
	 * for the same url reuse its file. pos is handed back unchanged in onSuccess and onFailure.
	 */
	public static class DownloadTask {
		public String url;
		public String outDir;
		public String type;
		public DownloadListener listener;
		public int pos;

		public DownloadTask(String url, String outDir, DownloadListener listener, String  type, int pos) {
			this.url = url;
			this.outDir = outDir;
			this.listener = listener;
			this.type = type;
			this.pos = pos;
		}
	}

	public interface DownloadListener {
		void onDownloadStart();

		void onSuccess(String url, File localfile, int pos);

		void onFailure(String url, int pos);

		void onProgress(int percent);
	}

	private DownloadTaskManager(Context context) {
		mPendingTaskList = new HashMap<>();
		mContext = context.getApplicationContext();
	}

	/**
	 * The context is used only by the call that creates the instance; later calls ignore their
	 * argument.
	 */
	public static DownloadTaskManager getInstance(Context context) {
		if (sDownloader == null) {
			synchronized (DownloadTaskManager.class) {
				if (sDownloader == null) {
					sDownloader = new DownloadTaskManager(context);
				}
			}
		}
		return sDownloader;
	}

	public void destroy() {
	}

	/**
	 * Tasks that are null or have an empty url or outDir are dropped with only a warning, so their
	 * listener never hears anything. The first task for a url starts a download. Later tasks join
	 * the list until the download ends and removes the entry. After that, the same url downloads
	 * again.
	 */
	public void addTask(final DownloadTask task) {
		if (task == null || TextUtils.isEmpty(task.url) || TextUtils.isEmpty(task.outDir)) {
			Log.w(TAG, "[DownloadTaskManager addTask] skip add download task.");
			return;
		}
		synchronized (mPendingTaskList) {
			List<DownloadTask> curTaskList = mPendingTaskList.get(task.url);
			if (curTaskList == null || curTaskList.isEmpty()) {
				curTaskList = new ArrayList<>();
				curTaskList.add(task);
				mPendingTaskList.put(task.url, curTaskList);

				// only the first task for a url starts a request; later ones share its callbacks
				final DownloadCallback callback = new DownloadCallback(mContext, task.url, task.outDir, task.type);
				EXECUTOR.execute(callback::run);

				return;
			}

			// DownloadTask does not override equals, so this only skips adding the very same
			// object twice.
			if (!curTaskList.contains(task)) {
				curTaskList.add(task);
			}
		}
	}

	/**
	 * One request: the response code and headers, then the body in chunks, then the end, each
	 * passed on to every task queued for the url.
	 */
	private class DownloadCallback {
		private String mUrl;
		/**
		 * Starts from the Content-Length header, or from the body length when that is missing. 0
		 * means unknown, which turns off progress and the length check.
		 */
		private long mContentLength;
		private File mOutFileDir;
		private File mFile;
		private long mBytesReceived;
		private OutputStream mBos;

		/**
		 * HTTP status from onResponseCode; forced to 0 on a network or write error so onFinished
		 * treats the download as failed.
		 */
		private int mRetCode;

		/**
		 * Creates outDir if needed and an empty temp file named "taopai", a random part, then
		 * type. If that throws, mFile stays null and onFinished reports failure.
		 */
		public DownloadCallback(Context context, String url, String outDir, String type) {
			mUrl = url;
			try {
				mOutFileDir = new File(outDir);
				mOutFileDir.mkdirs();
				mFile = File.createTempFile("taopai", type, mOutFileDir);
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			mBytesReceived = 0;
		}

		/**
		 * Removes the url first, so any later addTask for it starts a new download, then calls
		 * onFailure with each task's own pos.
		 */
		private void dispatchDownLoadError() {
			synchronized (mPendingTaskList) {
				List<DownloadTask> localDownloadTaskList = mPendingTaskList.get(mUrl);
				mPendingTaskList.remove(mUrl);

				if (localDownloadTaskList != null) {
					for (DownloadTask task : localDownloadTaskList) {
						if (task.listener == null) {
							continue;
						}
						task.listener.onFailure(mUrl, task.pos);
					}
				}
			}
		}

		/**
		 * Returns 0 when the headers are missing or empty, have no exactly-cased "Content-Length"
		 * key, or hold a non-number; "1048576" gives 1048576.
		 */
		private long parseContentLength(Map<String, List<String>> header) {
			long contentLength = 0;
			if (header != null && !header.isEmpty()) {
				List<String> contentLengthList = header.get("Content-Length"); //$NON-NLS-1$
				if (contentLengthList != null && !contentLengthList.isEmpty()) {
					String contentLengthStr = contentLengthList.get(0);
					try {
						contentLength = Long.parseLong(contentLengthStr);
					} catch (NumberFormatException e) {
						return 0;
					}
				}
			}
			return contentLength;
		}

		/** Fetches the url on the calling (pool) thread. */
		void run() {
			// onResponseCode must run before the body is read so the status and length are set.
			// The body is streamed for any 2xx status, but onFinished accepts only 200. onFinished
			// runs exactly once, after the response is closed, whatever happened.
			try {
				Response response = CLIENT.newCall(new Request.Builder().url(mUrl).build()).execute();
				try {
					onResponseCode(response.code(), response.headers().toMultimap());
					ResponseBody body = response.body();
					// OkHttp gives header names in lower case; the body knows its length too.
					if (mContentLength <= 0 && body != null && body.contentLength() > 0) {
						mContentLength = body.contentLength();
					}
					if (body != null && response.isSuccessful()) {
						InputStream in = body.byteStream();
						byte[] buffer = new byte[16 * 1024];
						int n;
						// read returns -1 at end of stream, which ends the loop.
						while ((n = in.read(buffer)) > 0) {
							onDataReceived(buffer, n);
						}
					}
				} finally {
					response.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "[run] download failed: " + mUrl, e);
				mRetCode = 0;
			}
			onFinished();
		}

		/**
		 * Opens the output stream on the first chunk. Bytes are counted even when nothing could be
		 * written; onFinished's size check compares the real file length.
		 */
		public void onDataReceived(byte[] data, int size) {
			if (mBos == null) {
				try {
					mBos = new FileOutputStream(mFile);
				} catch (FileNotFoundException e) {
					Log.e(TAG, e.toString());
				}
			}

			if (data == null) {
				return;
			}

			int bytesSaved = size;
			try {
				if (mBos != null) {
					mBos.write(data, 0, bytesSaved);
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				// Later chunks are still written, but the zeroed status makes onFinished fail the
				// download.
				mRetCode = 0;
			}
			mBytesReceived += bytesSaved;

			if (mContentLength > 0) {
				// Long math avoids overflow; 524288 of 2097152 bytes gives 524288*100/2097152 =
				// 25.
				int percent = (int) (mBytesReceived * 100 / mContentLength);
				synchronized (mPendingTaskList) {
					List<DownloadTask> localDownloadTaskList = mPendingTaskList.get(mUrl);
					if (localDownloadTaskList != null) {
						for (DownloadTask task : localDownloadTaskList) {
							if (task.listener == null) {
								continue;
							}
							task.listener.onProgress(percent);
						}
					}
				}
			}
		}

		/**
		 * Closes the stream first so the file length is final. Then it checks in order: the file
		 * exists, the status is 200, and the file is not shorter than the known length. A failure
		 * deletes the temp file and notifies every task. On success the file is kept and handed to
		 * each listener.
		 */
		public void onFinished() {
			if (mBos != null) {
				try {
					mBos.flush();
					mBos.close();
					mBos = null;
				} catch (IOException e) {
					Log.e(TAG, "[onFinished] " + e.toString());
				}
			}

			// createTempFile already made the file, so this fails only when creation failed or the
			// file was removed since.
			if (mFile == null || !mFile.exists()) {
				Log.e(TAG, "[onFinished] Error, Download file path " + mFile + " not exist.");
				dispatchDownLoadError();
				return;
			}

			if (mRetCode != 200) {
				Log.e(TAG, "[onFinished] Error, http respond code is not 200, retCode: "
						+ mRetCode + ", delete tmp file path:" + mFile.getAbsolutePath());
				mFile.delete();
				dispatchDownLoadError();
				return;
			}

			long downloadFileLength = mFile.length();
			// Only a shortfall fails: declared 1000 with 900 on disk fails, while 1000 or more
			// passes, and unknown length skips this check.
			if (mContentLength > 0 && mContentLength > downloadFileLength) {
				Log.e(TAG, "[onFinished] Error, Download file length "
						+ downloadFileLength + " does not equal content-length" +
						mContentLength);
				mFile.delete();
				dispatchDownLoadError();
				return;
			}

			synchronized (mPendingTaskList) {
				List<DownloadTask> localDownloadTaskList = mPendingTaskList.get(mUrl);
				mPendingTaskList.remove(mUrl);
				if (localDownloadTaskList != null) {
					for (DownloadTask task : localDownloadTaskList) {
						if (task.listener == null) {
							continue;
						}
						task.listener.onSuccess(mUrl, mFile, task.pos);
					}
				}
			}
		}

		/**
		 * Records the status and header length; run ignores the returned value.
		 */
		public boolean onResponseCode(int code, Map<String, List<String>> header) {
			Log.v(TAG, "[onResponseCode] code:" + code + " header" + header);
			mRetCode = code;
			mContentLength = parseContentLength(header);
			return false;
		}
	}

}
