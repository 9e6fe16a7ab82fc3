/*
 * Sits between a download and its caller. A downloaded archive is handed to UnzipTask, which
 * reports the unpacked directory or an unzip error to the wrapped callback, while download
 * failures pass through unchanged.
 */
package com.taobao.ugcvision.liteeffect.provider;

import java.io.File;

//先解压再回调
class UnzipResultCallback implements ResultCallback {

    final ResourceDownloader downloader;
    final ResultCallback callback;
    final File targetDir;

    UnzipResultCallback(ResourceDownloader downloader, ResultCallback callback, File targetDir) {
        this.downloader = downloader;
        this.callback = callback;
        this.targetDir = targetDir;
    }

    @Override
    public void onSuccess(Object data) {
        startUnzip((File) data);
    }

    public void startUnzip(File file) {
        // The destination goes first and the archive second, matching the order in which UnzipTask
        // reads them.
        new ResourceDownloader.UnzipTask(callback).execute(targetDir, file);
    }

    @Override
    public void onFail(String error) {
        callback.onFail(error);
    }
}
