/*
 * Starts preview playback once the player reports it is prepared, posting the start through
 * ThreadManager rather than running it in the player callback.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import com.alibaba.marvel.java.OnPrepareListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

final class VideoPreviewPrepareListener implements OnPrepareListener {
    final VideoPreviewPresenter preview;

    VideoPreviewPrepareListener(VideoPreviewPresenter preview) {
        this.preview = preview;
    }

    @Override
    public final void onPrepared() {
        // The task reads the presenter back through this listener, so no other state is captured.
        ThreadManager.postOnce(2, new VideoPreviewPrepareTask(this));
    }
}
