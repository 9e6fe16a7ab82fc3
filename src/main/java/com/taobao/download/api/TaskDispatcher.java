/*
 * Contract for submitting a batch of download items and for changing a submitted task's state by
 * its id.
 */
package com.taobao.download.api;

import com.taobao.download.model.request.DownloadBatch;
import com.taobao.download.model.request.DownloadItem;

import java.util.List;

public interface TaskDispatcher {
    void submitTask(List<DownloadItem> items, DownloadBatch commitRequest);
    void updateTaskState(int taskId, int taskStatus);
}
