/*
 * Receives a decoded frame for one clip, copies its pixels into a thumbnail-sized bitmap, adds the
 * result to the shared list and asks the ClipSorter to deliver the list if it is now complete.
 */
package com.taobao.tixel.pibusiness.edit.sort;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.taobao.tixel.pibusiness.edit.editor.view.ThumbContainer;
import com.taobao.tixel.pibusiness.edit.editor.view.ThumbView;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.thumbnail.Frame;

import java.nio.ByteBuffer;
import java.util.List;

class FrameCaptureCallback implements OnFrameCallback {
	final ClipSorter owner;
	final List result;
	final ClipModel clip;
	/**
	 * Holds the expected total clip count, passed unchanged to notifyIfComplete.
	 */
	final int index;
	final ClipSorter.OnRetrieveListener callback;

	FrameCaptureCallback(ClipSorter clser, List list, ClipModel model, int size, ClipSorter.OnRetrieveListener listener) {
		this.owner = clser;
		this.result = list;
		this.clip = model;
		this.index = size;
		this.callback = listener;
	}

	@Override
	public void onEnd() {

	}

	@Override
	public boolean onFrame(ByteBuffer byteBuf, long time123, int num) {
		Bitmap image = Bitmap.createBitmap(ThumbView.THUMB_SIZE, ThumbContainer.THUMB_HEIGHT, Bitmap.Config.ARGB_8888);
		// The buffer must hold at least THUMB_SIZE × THUMB_HEIGHT × 4 bytes of ARGB pixels,
		// matching the size requested in createFrameParam; copyPixelsFromBuffer throws if it holds
		// fewer.
		image.copyPixelsFromBuffer(byteBuf);
		result.add(new ClipSortBean(clip.getClipId(), new Frame(image, 0, 0)));
		owner.notifyIfComplete(result, index, callback);
		return false;
	}
}
