package com.taobao.download.task;

import com.taobao.download.request.DownloadItem;

/**
 * Desciption: download task interface
 * Caution: a Task may do work for multiple DownloadItems
 */
public interface DownloadTask {
    /**
     * Can be called once per item of a batch on the same instance.
     */
    void start(DownloadItem info, DownloadListener2 listener);

    void cancel();

    void pause();
}
