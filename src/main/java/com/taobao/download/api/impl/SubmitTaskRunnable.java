/*
 * Queued by DefaultTaskDispatcher.submitTask, it calls start on the batch's single task once per
 * item, in list order, with the batch listener each time. Afterwards it removes the batch id from
 * the dispatcher's shared map.
 */
package com.taobao.download.api.impl;

import com.taobao.download.model.request.DownloadBatch;
import com.taobao.download.model.request.DownloadItem;
import com.taobao.download.task.DownloadTask;

import java.util.Iterator;
import java.util.List;

class SubmitTaskRunnable implements Runnable {

    final DownloadTask task;
    final List items;
    final DefaultTaskDispatcher owner;
    final DownloadBatch request;

    SubmitTaskRunnable(DefaultTaskDispatcher dispatcher, List items, DownloadTask newTask, DownloadBatch commitRequest) {
        this.owner = dispatcher;
        this.items = items;
        this.task = newTask;
        this.request = commitRequest;
    }

    @Override
    public void run() {
        Iterator downloadTaskIterator = this.items.iterator();

        while (downloadTaskIterator.hasNext()) {
            // The list is raw, so an element that is not a DownloadItem throws ClassCastException
            // here.
            DownloadItem item = (DownloadItem) downloadTaskIterator.next();
            task.start(item, request.listener);
        }


        // Removal happens only after every start call returns, and an exception from start leaves
        // the entry in the map.
        owner.activeTasks.remove(request.taskId);
    }
}
