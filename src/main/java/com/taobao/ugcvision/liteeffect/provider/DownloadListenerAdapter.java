/*
 * Bridges the download library's DownloadListener2 events onto a ResultCallback: a finished
 * download becomes a File built from the stored path, an error becomes one failure message, and
 * progress and overall-finish events are ignored.
 */
package com.taobao.ugcvision.liteeffect.provider;

import com.taobao.download.request.DownloadListener2;

import java.io.File;

//结果回调
class DownloadListenerAdapter implements DownloadListener2 {

    final ResourceDownloader downloader;
    final ResultCallback callback;

    DownloadListenerAdapter(ResourceDownloader downloader, ResultCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onDownloadError(String url, int errorCode, String errorMsg) {
        // The message carries the URL, the library's error code and its error text, each after its
        // own label.
        callback.onFail("download fail: " + url + " errorCode: " + errorCode + " errorMsg: " + errorMsg);
    }

    @Override
    public void onDownloadFinish(String url, String file) {
        callback.onSuccess(new File(file));
    }

    @Override
    public void onDownloadProgress(int percent) {}

    @Override
    public void onFinish(boolean isOk) {}

}
