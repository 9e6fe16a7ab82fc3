package com.taobao.tixel.magicwand.business.edit.thumb;
final class EndTask implements Runnable {

	final ThumbFrameCallback callback;

	EndTask(ThumbFrameCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		ThumbnailTask.ThumbnailCallback taskCallback = ThumbnailTask.getCallback(callback.loader);
		
		if (null != taskCallback) {
			ThumbFrameCallback frameCallback = this.callback;
			taskCallback.onTaskDone(ThumbnailTask.getPath(frameCallback.loader), frameCallback.loader.getResourceBean());
		}
	}
}
