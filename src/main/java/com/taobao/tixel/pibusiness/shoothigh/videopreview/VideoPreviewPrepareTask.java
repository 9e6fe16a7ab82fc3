/*
 * Runs on the posted side of a prepare event and starts the presenter's preview video.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

final class VideoPreviewPrepareTask implements Runnable {
    final VideoPreviewPrepareListener listener;

    VideoPreviewPrepareTask(VideoPreviewPrepareListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.preview.startVideo();
    }
}
