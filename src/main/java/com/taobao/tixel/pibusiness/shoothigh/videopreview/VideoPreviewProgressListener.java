/*
 * Receives playback progress from the player as a fraction and posts a task that pushes it to the
 * preview view, keeping view updates out of the player callback.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

final class VideoPreviewProgressListener implements OnProgressListener {
    final VideoPreviewPresenter preview;

    VideoPreviewProgressListener(VideoPreviewPresenter preview) {
        this.preview = preview;
    }

    @Override
    public final void onProgress(float progress) {
        // The progress value is captured in the task now, so each posted task shows the fraction
        // reported at this moment.
        ThreadManager.postOnce(2, new VideoPreviewProgressTask(this, progress));
    }
}
