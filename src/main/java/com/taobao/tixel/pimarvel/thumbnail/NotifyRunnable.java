/*
 * Delivers the ThumbnailTask's result paths to its callback's onResult, doing nothing when no
 * callback is set.
 */
package com.taobao.tixel.pimarvel.thumbnail;

final class NotifyRunnable implements Runnable {
    NotifyRunnable(ThumbnailTask thumbnailTask) {
        this.owner = thumbnailTask;
    }

    @Override
    public final void run() {
        ThumbnailTask.Callback callback = ThumbnailTask.getCallback(this.owner);
        if (callback != null) {
            callback.onResult(ThumbnailTask.getResultPaths(this.owner));
        }
    }

    final ThumbnailTask owner;
}
