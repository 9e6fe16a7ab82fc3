/*
 * Runnable that delivers one loaded bitmap, with its path and index, to the listener of the owning
 * ThumbnailCache, and does nothing if no listener is set when it runs.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;

import android.graphics.Bitmap;
final class ThumbReadyTask implements Runnable {

	final int index;

	ThumbReadyTask(ThumbnailCache thumbnailCache, String path, int index, Bitmap bitmap) {
		this.owner = thumbnailCache;
		this.path = path;
		this.index = index;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		// The listener is read when the task runs, not when it is built.
		ThumbnailCache.ThumbnailListener listener = owner.getListener();
		
		if (null != listener) {
			listener.onBitmapLoaded(path, index, bitmap);
		}
	}

	final ThumbnailCache owner;

	final Bitmap bitmap;

	final String path;
}
