/*
 * Keeps submitted tasks in an in-memory map keyed by batch task id. submitTask builds a task,
 * registers it, then passes the items to SubmitTaskRunnable through ThreadUtils. That runnable
 * starts each item and removes the entry when it finishes, and updateTaskState looks tasks up in
 * the same map.
 */
package com.taobao.download.api.impl;

import com.taobao.download.api.TaskDispatcher;
import com.taobao.download.model.request.DownloadBatch;
import com.taobao.download.model.request.DownloadItem;
import com.taobao.download.util.ThreadUtils;
import com.taobao.download.task.DownloadTask;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desciption: tasks are saved within ram only
 */
public class DefaultTaskDispatcher implements TaskDispatcher {
    ConcurrentHashMap<Integer, DownloadTask> activeTasks = new ConcurrentHashMap<>();

    @Override
    public void submitTask(List<DownloadItem> tasks, final DownloadBatch commitRequest) {
        final DownloadTask newTask = new DefaultTaskFactory().createTask(commitRequest.taskInfo);
        // The task is registered before the runnable is queued, so updateTaskState can reach it
        // while items run; reusing an id replaces the earlier entry.
        activeTasks.put(commitRequest.taskId, newTask);
        ThreadUtils.execute(new SubmitTaskRunnable(this, tasks, newTask, commitRequest), false);
    }

    @Override
    public void updateTaskState(int taskId, int taskStatus) {
        DownloadTask task = activeTasks.get(taskId);
        if (task == null) return;
        // Status 1 pauses and 2 cancels; any other status, or an id already removed, does nothing.
        if (1 == taskStatus) {
            task.pause();
        } else if (2 == taskStatus) {
            task.cancel();
        }
    }
}
