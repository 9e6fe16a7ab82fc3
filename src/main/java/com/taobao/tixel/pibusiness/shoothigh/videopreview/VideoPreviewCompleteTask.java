/*
 * Restarts the preview from its beginning once playback has completed, so the video loops.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import com.alibaba.marvel.Const;

final class VideoPreviewCompleteTask implements Runnable {
    final VideoPreviewCompleteListener listener;

    VideoPreviewCompleteTask(VideoPreviewCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The seek to time zero comes before startVideo so that playback resumes from the start
        // and not from the end position.
        this.listener.preview.marvelBox.player.seekTo(0L, Const.SeekFlag.SeekEnd);
        this.listener.preview.startVideo();
    }
}
