/*
 * Reads the bitmaps cached for path through the ThumbnailLoader and dispatches each one, in order,
 * with its position in the loaded list; an empty result dispatches nothing.
 */
package com.taobao.tixel.pimarvel.thumbnail;

import android.graphics.Bitmap;

import java.util.List;

final class LoadFramesRunnable implements Runnable {
    LoadFramesRunnable(ThumbnailLoader thumbnailLoader, String str) {
        this.owner = thumbnailLoader;
        this.path = str;
    }

    @Override
    public final void run() {
        ThumbnailLoader thumbnailLoader = this.owner;
        List loadBitmaps = ThumbnailLoader.loadBitmaps(this.owner, ThumbnailLoader.cachePathOf(thumbnailLoader, this.path));
        int size = loadBitmaps.size();
        for (int i = 0; i < size; i++) {
            ThumbnailLoader.dispatchFrame(this.owner, this.path, i, (Bitmap) loadBitmaps.get(i));
        }
    }

    final ThumbnailLoader owner;
    final String path;
}
