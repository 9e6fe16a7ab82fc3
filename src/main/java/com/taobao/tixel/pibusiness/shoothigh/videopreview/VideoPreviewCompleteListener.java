/*
 * Reacts to the player reaching the end of the preview video by posting a restart task through
 * ThreadManager instead of doing the work inside the player callback.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import com.alibaba.marvel.java.OnCompleteListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

final class VideoPreviewCompleteListener implements OnCompleteListener {
    final VideoPreviewPresenter preview;

    VideoPreviewCompleteListener(VideoPreviewPresenter preview) {
        this.preview = preview;
    }

    @Override
    public final void onComplete() {
        // A new VideoPreviewCompleteTask is built for each completion; it reaches the presenter
        // through this listener's preview field.
        ThreadManager.postOnce(2, new VideoPreviewCompleteTask(this));
    }
}
