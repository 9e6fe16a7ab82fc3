/*
 * Turns one file download into an RxJava Single. create builds a one-item request for the target
 * file, registers a job as both the download listener and the emitter's cancellable, and keeps the
 * returned task id. The error and finish callbacks end the Single, and the other callbacks do
 * nothing.
 */
package com.taobao.taopai.reactive.android;

import com.taobao.download.DownloadManager2;
import com.taobao.download.request.DownloadListener2;
import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadRequest;
import com.taobao.download.request.TaskInfo;
import com.taobao.taopai.io.ErrorCodeException;

import io.reactivex.functions.Cancellable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;

public class DownloaderJob implements DownloadListener2, Cancellable {

	static final String DOWNLOADER_BIZID = "taopai";

	private final DownloadManager2 downloader;

	private final SingleEmitter<File> emitter;

	/**
	 * Task id returned by download and passed to cancel; it holds 0 until download returns.
	 */
	private int task;

	public DownloaderJob(DownloadManager2 downloader, SingleEmitter<File> emitter) {
		this.downloader = downloader;
		this.emitter = emitter;
	}

	@Override
	public void cancel() {
		downloader.cancel(task);
	}

	@Override
	public void onDownloadError(String url, int errorCode, String message) {
		this.emitter.onError(new ErrorCodeException(message, errorCode));
	}

	@Override
	public void onDownloadFinish(final String url, final String filePath) {
		// The File is built from the path the downloader reports, not from the file given to
		// create.
		this.emitter.onSuccess(new File(filePath));
	}

	@Override
	public void onDownloadProgress(final int progress) {

	}

	public void onDownloadStateChange(final String url, final boolean downloading) {

	}

	@Override
	public void onFinish(final boolean success) {

	}

	public void onNetworkLimit(final int limit, final TaskInfo taskInfo,
			final DownloadListener2.NetworkLimitCallback callback) {

	}

	public static Single<File> create(String url, File file) {
		return create(DownloadManager2.getInstance(), url, file);
	}

	public static Single<File> create(DownloadManager2 downloader, String url, File file) {
		return Single.create(emitter -> {
			DownloadRequest request = new DownloadRequest();
			request.param.bizId = DOWNLOADER_BIZID;
			DownloadItem descriptor = new DownloadItem();
			descriptor.name = file.getName();
			descriptor.url = url;
			// The target file is split into its parent directory and name; a bare name with no
			// directory gives a null store path.
			request.param.fileStorePath = file.getParent();
			request.items.add(descriptor);
			DownloaderJob job = new DownloaderJob(downloader, emitter);
			// Registered before the download starts, so disposing the Single calls cancel on this
			// job.
			emitter.setCancellable(job);
			job.task = downloader.download(request, job);
		});
	}

}
