/*
 * Reads the bitmaps cached on disk for one source path and hands each one to the owning
 * ThumbnailCache through postBitmap, together with its list index.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.List;
final class LoadFramesTask implements Runnable {

	LoadFramesTask(ThumbnailCache thumbnailCache, String path) {
		this.owner = thumbnailCache;
		this.path = path;
	}

	@Override
	public final void run() {
		ThumbnailCache thumbnailCache = owner;
		// An empty list posts nothing.
		List frames = thumbnailCache.readCachedBitmaps(thumbnailCache.buildCachePath(path));
		int count = ((Collection)frames).size();
		for (int i = 0; i < count; i++) {
			owner.postBitmap(path, i, (Bitmap)frames.get(i));
		}
	}

	final ThumbnailCache owner;

	final String path;
}
