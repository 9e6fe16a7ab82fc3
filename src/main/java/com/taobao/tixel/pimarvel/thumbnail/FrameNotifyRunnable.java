/*
 * Runs after a FrameSequenceCallback's stream ends and passes the owning VideoFrameTask's task id
 * and resource bean to its FrameCallback's onFinished, skipping this when no callback is set.
 */
package com.taobao.tixel.pimarvel.thumbnail;

final class FrameNotifyRunnable implements Runnable {
    FrameNotifyRunnable(FrameSequenceCallback frameSequenceCallback) {
        this.owner = frameSequenceCallback;
    }

    @Override
    public final void run() {
        VideoFrameTask.FrameCallback readCallback = VideoFrameTask.readCallback(this.owner.owner);
        if (readCallback != null) {
            readCallback.onFinished(VideoFrameTask.readTaskId(this.owner.owner), this.owner.owner.getResourceBean());
        }
    }

    final FrameSequenceCallback owner;
}
