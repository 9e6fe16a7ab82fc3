/*
 * Callbacks for the events in one upload task's life: start, progress, pause, resume, success,
 * cancel and failure.
 */
package com.brinoro.implement.listener;

import com.brinoro.core.UploadResult;
import com.brinoro.implement.model.UploadTask2;
import com.brinoro.implement.error.RetryableError;

public interface UploadListener {

    /**
     * Each callback receives both the UploadQueue and the UploadTask2, so one listener can tell
     * apart tasks from several queues.
     */
    void onProgress(UploadQueue untp, UploadTask2 task, final int progress);

    void onSuccess(UploadQueue untp, UploadTask2 task, final UploadResult results);

    void onCancel(UploadQueue untp, UploadTask2 task);

    /**
     * A failure arrives as a RetryableError, which carries its retryable flag.
     */
    void onFailure(UploadQueue untp, UploadTask2 task, final RetryableError error);

    void onStart(UploadQueue untp, UploadTask2 task);

    void onPause(UploadQueue untp, UploadTask2 task);

    void onResume(UploadQueue untp, UploadTask2 task);

}
