/*
 * Adapts the download library's listener calls to a DownloadCallback, forwarding progress,
 * per-item finish and per-item error; with a null callback every call does nothing.
 */
package com.taobao.tixel.magicwand.common.download;

class DownloaderListener implements com.taobao.b.c.b {
    final Downloader2 downloader;
    final DownloadCallback callback;

    DownloaderListener(Downloader2 downloader, DownloadCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (null != callback) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void onDownloadFinish(String task, String localPath) {
        if (null != callback) {
            callback.onSuccess(localPath);
        }
    }

    @Override
    public void onFinish(boolean isSuccess) {

    }

    @Override
    public void onDownloadError(String task, int errorCode, String errorMsg) {
        if (null != callback) {
            // The numeric error code is passed on as its decimal string, so 404 becomes "404".
            callback.onFail(String.valueOf(errorCode), errorMsg);
        }
    }
}
