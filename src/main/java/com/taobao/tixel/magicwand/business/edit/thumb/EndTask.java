/*
 * Runnable posted when frame extraction ends. It reads the loader's task callback and, if one is
 * set, reports the loader's task id and resource bean through onTaskDone.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;
final class EndTask implements Runnable {

	final ThumbFrameCallback callback;

	EndTask(ThumbFrameCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		ThumbnailTask.ThumbnailCallback taskCallback = callback.loader.getCallback();
		
		if (null != taskCallback) {
			ThumbFrameCallback frameCallback = this.callback;
			taskCallback.onTaskDone(frameCallback.loader.getTaskId(), frameCallback.loader.getMResourceBean());
		}
	}
}
