package com.taobao.umipublish.biz.provider;

import java.io.File;

/**
 * The type Download listener 2.
 */
class DownloadListener2 implements com.taobao.download.request.DownloadListener2 {
    /**
     * The Downloader.
     */
    final ResourceDownloader downloader;
    /**
     * The Callback.
     */
    final ResultCallback callback;

    /**
     * Instantiates a new Download listener 2.
     *
     * @param downloader the downloader
     * @param callback   the callback
     */
    DownloadListener2(ResourceDownloader downloader, ResultCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onFinish(boolean b) {

    }

    @Override
    public void onDownloadProgress(int i) {

    }

    @Override
    public void onDownloadFinish(String url, String filePath) {
        callback.onSuccess(new File(filePath));
    }

    @Override
    public void onDownloadError(String url, int i, String errorMsg) {
        callback.onFail("download fail: " + url + " errorCode: " + i + " errorMsg: " + errorMsg);
    }
}
