/*
 * Holds one download item's resolved URL, target file and temp file, and checks server responses
 * and on-disk files against the item's expected size and md5. prepare must run before the other
 * methods, since it sets url, targetFile and tempFile, which they read. validateResponse may fill
 * in an unknown expected size from the first response, and later file checks then use that size.
 * Throughout, an expected size of 0 means unknown and skips size comparisons.
 */
package com.taobao.download.task2;

import android.text.TextUtils;

import com.taobao.download.model.item.DownloadItem;
import com.taobao.download.task.request.RequestHelper;
import com.taobao.download.util.DownloadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask {

	public DownloadItem item;
	public URL url;
	public File targetFile;
	public File tempFile;
	public RequestHelper requestHelper;

	public DownloadTask(DownloadItem item) {
		this.item = item;
		requestHelper = new RequestHelper(item);
	}

	/**
	 * Only 200 or 206 pass. A 206 body is only the remaining part, so the bytes already in the
	 * temp file are added to it: 400 bytes on disk plus a 206 length of 600 gives 1000, which must
	 * equal a known size of 1000. A non-positive length skips the size checks.
	 */
	public boolean validateResponse(long contentLength, int statusCode) {
		if (200 != statusCode && 206 != statusCode) {
			return false;
		}

		if (contentLength > 0) {
			if (206 == statusCode) {
				contentLength += tempFile.length();
			}
			else if (200 != statusCode) {
				contentLength = 0;
			}

			if ((0 != contentLength) && (0 != item.fileInfo.size)
					&& (contentLength != item.fileInfo.size)) {
				return false;
			}

			// When the size is still unknown, the computed total becomes the expected size used by
			// the later file checks.
			if (0 == item.fileInfo.size) {
				item.fileInfo.size = contentLength;
			}
		}

		return true;
	}

	/**
	 * Runs its body once per task, because a non-null url turns later calls into no-ops. If the
	 * URL is malformed, the exception leaves url null.
	 */
	public void prepare() throws MalformedURLException {
		if (url == null) {
			url = new URL(item.fileInfo.url);
			String fileName = TextUtils.isEmpty(item.fileInfo.name) ? new File(
					url.getFile()).getName() : item.fileInfo.name;
			targetFile = new File(item.saveDir, fileName);
			tempFile = new File(item.saveDir, DownloadUtils.getTempFileName(item.fileInfo.url));
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
			if (!tempFile.getParentFile().canWrite()) {
				tempFile.getParentFile().setWritable(true);
			}
			// Without cache use and without an md5, existing files cannot be reused, so both are
			// deleted to force a fresh download.
			if (!item.options.useCache && TextUtils.isEmpty(item.fileInfo.md5)) {
				targetFile.delete();
				tempFile.delete();
			}
		}
	}

	// file check process
	public boolean isTargetFileReady() {
		return targetFile.exists()
				&& ((0 == item.fileInfo.size) || (item.fileInfo.size == targetFile
						.length()))
				&& DownloadUtils.checkMd5(item.fileInfo.md5, targetFile.getAbsolutePath());
	}

	// file check process
	public boolean isTempFileComplete() {
		// With neither a size nor an md5 there is nothing to verify against, so the temp file is
		// never treated as complete.
		if ((0 == item.fileInfo.size) && TextUtils.isEmpty(item.fileInfo.md5)) {
			return false;
		}

		return tempFile.exists()
				&& ((0 == item.fileInfo.size) || (item.fileInfo.size == tempFile
						.length()))
				&& DownloadUtils.checkMd5(item.fileInfo.md5, tempFile.getAbsolutePath());
	}

	// file check process
	public boolean isTempFileValid() {
		// In the same unverifiable case, validity depends only on the skipDownload option.
		if ((0 == item.fileInfo.size) && TextUtils.isEmpty(item.fileInfo.md5)) {
			return !item.options.skipDownload;
		}

		return !(!tempFile.exists()
				|| ((0 != item.fileInfo.size) && (item.fileInfo.size != tempFile
						.length()))
				|| !DownloadUtils.checkMd5(item.fileInfo.md5, tempFile.getAbsolutePath()));
	}

	public long getResumeOffset() {
		if (tempFile.exists()) {
			long resumePos = tempFile.length();
			// A temp file at or past the expected size cannot be resumed. With size 1000 and 1000
			// bytes on disk, the file is deleted and the download restarts at offset 0.
			if ((0 != item.fileInfo.size) && (resumePos >= item.fileInfo.size)) {
				// broken file, delete to restart download
				tempFile.delete();
				resumePos = 0;
			}
			return resumePos;
		}
		return 0;
	}

	public RandomAccessFile openTempFile() throws FileNotFoundException {
		return new RandomAccessFile(tempFile, "rw");
	}

	// file check process
	public int checkFileError() {
		// Size mismatch gives -18, otherwise md5 mismatch gives -15, otherwise -14.
		if ((0 != item.fileInfo.size)
				&& (item.fileInfo.size != tempFile.length())) {
			return -18;
		}
		if (!DownloadUtils.checkMd5(item.fileInfo.md5, tempFile.getAbsolutePath())) {
			return -15;
		}
		return -14;
	}
}
