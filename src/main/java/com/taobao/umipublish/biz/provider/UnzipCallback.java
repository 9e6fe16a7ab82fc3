package com.taobao.umipublish.biz.provider;

import java.io.File;

/**
 * The type Unzip callback.
 */
class UnzipCallback implements ResultCallback<File> {
    /**
     * The Downloader.
     */
    final ResourceDownloader downloader;
    /**
     * The Callback.
     */
    final ResultCallback callback;
    /**
     * The File.
     */
    final File file;

    /**
     * Instantiates a new Unzip callback.
     *
     * @param downloader the downloader
     * @param callback   the callback
     * @param file       the file
     */
    UnzipCallback(ResourceDownloader downloader, ResultCallback callback, File file) {
        this.downloader = downloader;
        this.callback = callback;
        this.file = file;
    }

    public void startUnzip(File data) {
        new ResourceDownloader.UnzipTask(this.callback).execute(file, data);
    }

    @Override
    public void onSuccess(File data) {
        startUnzip(data);
    }

    @Override
    public void onFail(String errMsg) {
        callback.onFail(errMsg);
    }
}
