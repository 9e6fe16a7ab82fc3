package com.taobao.taopai.business.music.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.c.a;
import anetwork.channel.d_2;
import anetwork.channel.e_2;
import anetwork.channel.entity.l;

import com.taobao.taopai.business.share.imgpicker.utils.FileUtils;
import com.taobao.taopai.logging.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares one request per URL among every task queued for it; each task's listener gets the
 * callbacks.
 */
@SuppressLint("StaticFieldLeak")
public class DownloadTaskManager {
	private static final String TAG = "DownloadTaskManager";
	// pending download tasks, keyed by url
	private final HashMap<String, List<DownloadTask>> mPendingTaskList;
	private static volatile DownloadTaskManager sDownloader;
	private Context mContext;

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
		// Application context, so the singleton holds no Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used.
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

	public void addTask(final DownloadTask task) {
		if (task == null || TextUtils.isEmpty(task.url) || TextUtils.isEmpty(task.outDir)) {
			Log.w(TAG, "[DownloadTaskManager addTask] skip add download task.");
			return;
		}
		synchronized (mPendingTaskList) {
			List<DownloadTask> curTaskList = mPendingTaskList.get(task.url);
			// The entry is removed when a request ends, so a URL queued after that starts a new
			// request.
			if (curTaskList == null || curTaskList.isEmpty()) {
				curTaskList = new ArrayList<>();
				curTaskList.add(task);
				mPendingTaskList.put(task.url, curTaskList);

				// only the first task for a url starts a request; later ones share its callbacks
				a httpClient = new a(mContext);
				httpClient.a(new l(task.url),
						null,
						null,
						new DownloadCallback(mContext, task.url, task.outDir, task.type, task.pos));

				return;
			}

			// DownloadTask does not override equals, so only the same object is skipped; separate
			// tasks with equal fields are all notified.
			if (!curTaskList.contains(task)) {
				curTaskList.add(task);
			}
		}
	}

	private class DownloadCallback implements d_2.a, d_2.c, d_2.d {
		private String mUrl;
		private long mContentLength;
		private File mOutFileDir;
		private File mFile;
		private long mBytesReceived;
		private OutputStream mBos;

		private int mRetCode;
		private int mPos;

		public DownloadCallback(Context context, String url, String outDir, String type, int pos) {
			mUrl = url;
			mPos = pos;
			try {
				mOutFileDir = new File(outDir);
				FileUtils.createOrExistsDir(mOutFileDir);
				// If this fails, mFile stays null and onFinished reports failure.
				mFile = File.createTempFile("taopai", type, mOutFileDir);
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			mBytesReceived = 0;
		}

		private void dispatchDownLoadError() {
			synchronized (mPendingTaskList) {
				List<DownloadTask> localDownloadTaskList = mPendingTaskList.get(mUrl);
				// Removed before notifying, so a listener that re-adds this URL starts a fresh
				// request.
				mPendingTaskList.remove(mUrl);

				if (localDownloadTaskList != null) {
					for (DownloadTask task : localDownloadTaskList) {
						if (task.listener == null) {
							continue;
						}
						task.listener.onFailure(mUrl, mPos);
					}
				}
			}
		}

		/**
		 * Returns 0 when the header is missing, empty or not a number; 0 turns off progress and
		 * the length check.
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

		@Override
		public void onDataReceived(e_2.b packet, Object userInfo) {
			// Opened on the first packet; if opening fails, bytes are counted but not written, and
			// the length check in onFinished catches it.
			if (mBos == null) {
				try {
					mBos = new FileOutputStream(mFile);
				} catch (FileNotFoundException e) {
					Log.e(TAG, e.toString());
				}
			}

			if (packet == null) {
				return;
			}

			int bytesSaved = packet.getSize();
			try {
				if (mBos != null) {
					mBos.write(packet.getBytedata(), 0, bytesSaved);
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			mBytesReceived += bytesSaved;

			if (mContentLength > 0) {
				// Multiplies before dividing so integer math keeps precision, e.g. 512 of 2048
				// bytes gives 25.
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

		@Override
		public void onFinished(e_2.a finishEvent, Object userInfo) {
			// Closed before the checks so mFile.length() includes every written byte.
			if (mBos != null) {
				try {
					mBos.flush();
					mBos.close();
					mBos = null;
				} catch (IOException e) {
					Log.e(TAG, "[onFinished] " + e.toString());
				}
			}

			if (mFile == null || !mFile.exists()) {
				Log.e(TAG, "[onFinished] Error, Download file path " + mFile + " not exist.");
				dispatchDownLoadError();
				return;
			}

			// Stays 0 if onResponseCode never ran, which also counts as a failure.
			if (mRetCode != 200) {
				Log.e(TAG, "[onFinished] Error, http respond code is not 200, retCode: "
						+ mRetCode + ", delete tmp file path:" + mFile.getAbsolutePath());
				mFile.delete();
				dispatchDownLoadError();
				return;
			}

			long downloadFileLength = mFile.length();
			// Only a file shorter than the advertised length fails; a longer one, or an unknown
			// length of 0, passes.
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
						task.listener.onSuccess(mUrl, mFile, mPos);
					}
				}
			}
		}

		@Override
		public boolean onResponseCode(int code, Map<String, List<String>> header, Object userInfo) {
			Log.v(TAG, "[onResponseCode] code:" + code + " header" + header);
			mRetCode = code;
			mContentLength = parseContentLength(header);
			return false;
		}
	}

}
