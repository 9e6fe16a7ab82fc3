/*
 * Translates events from the download library's DownloadListener2 into a DownloadCallback,
 * skipping each event when the callback is null.
 */
package com.taobao.tixel.pimarvel.download;

import com.taobao.download.request.DownloadListener2;

class DownloadListenerAdapter implements DownloadListener2 {
    final FileDownloader downloader;
    final DownloadCallback callback;

    DownloadListenerAdapter(FileDownloader downloader, DownloadCallback callback) {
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
    public void onDownloadError(String s, int i, String s1) {
        if (null != callback) {
            // The integer error code is turned into a string, e.g. 5 becomes "5", and the third
            // argument becomes the message.
            callback.onFail(String.valueOf(i), s1);
        }
    }

    @Override
    public void onDownloadFinish(String s, String s1) {
        if (null != callback) {
            // The second string is handed on as the saved file's path.
            callback.onSuccess(s1);
        }
    }

    /**
     * The overall finish flag is not forwarded.
     */
    @Override
    public void onFinish(boolean b) {
    }
}
