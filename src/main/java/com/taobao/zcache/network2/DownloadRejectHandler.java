/*
 * When the download pool rejects a task, it is put on DownloadTask.taskQueue rather than dropped.
 */
package com.taobao.zcache.network2;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 下载线程池线程拒绝策略
 */
final class DownloadRejectHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        // Throws ClassCastException for anything but a DownloadTask.
        DownloadTask.taskQueue.put((DownloadTask) runnable);
    }

}
