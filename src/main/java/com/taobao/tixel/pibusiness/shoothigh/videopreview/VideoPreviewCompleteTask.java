package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import com.alibaba.marvel.Const;

/**
 * Loops the preview by rewinding to 0 and starting again.
 */
final class VideoPreviewCompleteTask implements Runnable {
    final VideoPreviewCompleteListener listener;

    VideoPreviewCompleteTask(VideoPreviewCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The rewind comes first, so the start that follows plays from 0 µs.
        VideoPreviewPresenter.getMarvelBox(this.listener.preview).player.seekTo(0L, Const.SeekFlag.SeekEnd);
        VideoPreviewPresenter.startVideoFor(this.listener.preview);
    }
}
