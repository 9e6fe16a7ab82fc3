/*
 * Operations on a queue of UploadTask2 items: start it, attach one UploadListener, and add, cancel
 * or replace tasks, each of which must be non-null.
 */
package com.brinoro.implement.listener;

import androidx.annotation.NonNull;

import com.brinoro.implement.model.UploadTask2;

public interface UploadQueue {
    void start();

    void setListener(UploadListener listener);

    void addTask(@NonNull final UploadTask2 task);

    void cancelTask(@NonNull final UploadTask2 task, boolean include);

    void replaceTask(@NonNull final UploadTask2 newTask, @NonNull final UploadTask2 oldTask, boolean include);

}
