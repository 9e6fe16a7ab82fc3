/*
 * Relays playback progress fractions from the player to the preview view, posting each one through
 * ThreadManager as a VideoPreviewProgressRelayTask.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

final class VideoPreviewProgressRelay implements OnProgressListener {
    final VideoPreviewPresenter preview;

    VideoPreviewProgressRelay(VideoPreviewPresenter preview) {
        this.preview = preview;
    }

    @Override
    public final void onProgress(float progress) {
        // Each callback creates its own task holding this relay and the reported fraction.
        ThreadManager.postOnce(2, new VideoPreviewProgressRelayTask(this, progress));
    }
}
