/*
 * Hands one thumbnail, with its path and index, to the ThumbnailLoader's listener through
 * onThumbnail; with a null listener the bitmap is dropped without a callback.
 */
package com.taobao.tixel.pimarvel.thumbnail;

import android.graphics.Bitmap;

final class SaveFrameRunnable implements Runnable {
    SaveFrameRunnable(ThumbnailLoader thumbnailLoader, String str, int i, Bitmap bitmap) {
        this.owner = thumbnailLoader;
        this.path = str;
        this.index = i;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        ThumbnailLoader.Listener listener = ThumbnailLoader.getListener(this.owner);
        if (listener != null) {
            listener.onThumbnail(this.path, this.index, this.bitmap);
        }
    }

    final Bitmap bitmap;
    final int index;
    final ThumbnailLoader owner;
    final String path;
}
