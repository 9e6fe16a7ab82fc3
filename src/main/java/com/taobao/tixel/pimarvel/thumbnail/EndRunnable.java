/*
 * Tells the ThumbnailTask's callback that the task was cancelled; a null callback makes this a
 * no-op.
 */
package com.taobao.tixel.pimarvel.thumbnail;

final class EndRunnable implements Runnable {
    EndRunnable(ThumbnailTask thumbnailTask) {
        this.owner = thumbnailTask;
    }

    @Override
    public final void run() {
        ThumbnailTask.Callback callback = ThumbnailTask.getCallback(this.owner);
        if (callback != null) {
            callback.onCancelled();
        }
    }

    final ThumbnailTask owner;
}
