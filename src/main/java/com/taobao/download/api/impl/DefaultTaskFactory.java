/*
 * Picks the task implementation from the info's type, with type 1 giving a SingleFileDownloader
 * and any other value, such as 0 or 2, giving a MultiFileDownloader. Each call creates a new
 * instance.
 */
package com.taobao.download.api.impl;

import com.taobao.download.api.TaskFactory;
import com.taobao.download.model.TaskInfo;
import com.taobao.download.task.DownloadTask;
import com.taobao.download.task.observer.SingleFileDownloader;
import com.taobao.download.task2.MultiFileDownloader;

public class DefaultTaskFactory implements TaskFactory {
    public DownloadTask createTask(TaskInfo info) {

        if (1 == info.type) {
            return new SingleFileDownloader();
        } else {
            return new MultiFileDownloader();
        }
    }
}
