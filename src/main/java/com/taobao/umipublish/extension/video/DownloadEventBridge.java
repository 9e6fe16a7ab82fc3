/*
 * Adapts the download manager's listener to VideoDownloader.DownloadCallback by posting every
 * error, finish and progress event to the UI thread through UIPoster, so callbacks can update
 * dialogs and toasts.
 */
package com.taobao.umipublish.extension.video;

import com.taobao.download.request.DownloadListener2;
import com.taobao.taopai.thread.UIPoster;

/**
 * 将下载事件转到主线程执行
 */
final class DownloadEventBridge implements DownloadListener2 {

    final VideoDownloader.DownloadCallback callback;

    DownloadEventBridge(VideoDownloader.DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloadError(String token, int errorCode, String msg) {
        UIPoster.post(() -> notifyFail(callback, errorCode, msg));
    }

    @Override
    public void onDownloadFinish(String token, String saveDir) {
        // The saveDir reported by the download manager becomes the success value passed to
        // onSuccess.
        UIPoster.post(() -> notifySuccess(callback, saveDir));
    }

    @Override
    public void onDownloadProgress(int progress) {
        UIPoster.post(() -> notifyProgress(callback, progress));
    }

    @Override
    public void onFinish(boolean success) {
    }

    private static void notifyFail(VideoDownloader.DownloadCallback callback, int errorCode, String msg) {
        callback.onFail(errorCode, msg);
    }

    private static void notifySuccess(VideoDownloader.DownloadCallback callback, String cachePath) {
        callback.onSuccess(cachePath);
    }

    private static void notifyProgress(VideoDownloader.DownloadCallback callback, int progress) {
        callback.onDownloadProgress(progress);
    }
}
