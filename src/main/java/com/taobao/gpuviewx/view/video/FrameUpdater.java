/*
 * Runs on the render thread to latch the newest decoded video frame into the external texture,
 * reporting availability for the first frame and an update for each later one.
 */
package com.taobao.gpuviewx.view.video;

/**
 * Called on render thread.
 */
class FrameUpdater implements Runnable {
    final VideoImageMedia media;

    FrameUpdater(VideoImageMedia media) {
        this.media = media;
    }

    @Override public void run() {
        media.mSurfaceTexture.updateTexImage();
        //已经解码了第一帧
        if (!media.mValid) {
            media.mValid = true;
            media.notifyAvailable();
        } else {
            //通知纹理已更新
            media.notifyUpdated(false);
        }
    }
}
