/*
 * Runs after a BitmapFrameCallback's stream ends. Unless its ThumbnailTask is cancelled, it saves
 * the frames to the output path, drops the first image path and starts the next; when cancelled,
 * it reports the result as ready.
 */
package com.taobao.tixel.pimarvel.thumbnail;

final class AdvanceRunnable implements Runnable {
    AdvanceRunnable(BitmapFrameCallback bitmapFrameCallback) {
        this.owner = bitmapFrameCallback;
    }

    @Override
    public final void run() {
        if (!ThumbnailTask.isCancelled(this.owner.owner)) {
            ThumbnailTask.saveFrames(this.owner.owner, this.owner.outputPath);
            ThumbnailTask.getImagePaths(this.owner.owner).remove(0);
            ThumbnailTask.triggerProcessNext(this.owner.owner);
            return;
        }
        ThumbnailTask.triggerResultReady(this.owner.owner);
    }

    final BitmapFrameCallback owner;
}
