package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

/**
 * Told how the queued uploads of the {@link TaskManager} go. Called on the main thread.
 */
public interface TaskListener {

    /**
     * @param progress percent, or one of the {@link UploaderTask} pause/resume markers
     */
    void onProgress(ShareVideoInfo video, int progress);

    void onError(ShareVideoInfo video, Throwable e);

    void onTaskCountChanged(int taskCount);

    void onTaskCompleted(ShareVideoInfo video);
}
