/*
 * Runnable that carries one finished-item result and, when run, passes it to the reporter's
 * progress dispatcher, which is read at run time.
 */
package com.taobao.download.progress;

import com.taobao.download.request.task.ItemTaskResult;

class ProgressDispatchTask implements Runnable {
    /**
     * 下载进度收集器
     */
    final DownloadProgressReporter reporter;

    /**
     * 下载进度item
     */
    final ItemTaskResult event;


    ProgressDispatchTask(DownloadProgressReporter reporter,
                         ItemTaskResult event) {
        this.reporter = reporter;
        this.event = event;
    }


    @Override
    public void run() {
        reporter.dispatcher.dispatch(event);
    }
}
