/*
 * Receives the result of the playlist download for an M3u8Downloader: the saved path goes to
 * parse, a failure becomes error code 1 whatever its original code, and progress is ignored.
 */
package com.taobao.tixel.pimarvel.download;

import android.util.Log;

class M3u8MainFileCallback implements DownloadCallback {
    final M3u8Downloader downloader;

    M3u8MainFileCallback(M3u8Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onSuccess(final String path) {
        Log.d("M3U8DownLoader","M3U8DownLoader main file finish, start parse m3u8 file");
        downloader.parse(path);
    }

    @Override
    public void onFail(String errorCode, String msg) {
        // Marks the outer task failed and tells its callback.
        downloader.onError(1, msg);
    }

    @Override
    public void onProgress(int progress) {
    }
}
