// Stand-in for outside code: file upload service client (public API), written from its callers.
package com.brinoro.export;

public interface ITaskListener {
    void onWait(IUploaderTask task);
    void onStart(IUploaderTask task);
    void onPause(IUploaderTask task);
    void onResume(IUploaderTask task);
    void onProgress(IUploaderTask task, int progress);
    void onSuccess(IUploaderTask task, ITaskResult result);
    void onFailure(IUploaderTask task, TaskError error);
    void onCancel(IUploaderTask task);
}
