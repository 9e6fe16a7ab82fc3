/*
 * Receives raw frames from the marvel frame extractor for a ThumbnailTask. Each frame's pixels
 * become an ARGB_8888 bitmap sized by the FrameParam, which is posted with its index through
 * FrameDeliveryRunnable, and the end of extraction is posted as an EndTask.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
public final class ThumbFrameCallback implements OnFrameCallback {

	final FrameParam frameParam;

	ThumbFrameCallback(ThumbnailTask loader, FrameParam frameParam) {
		this.loader = loader;
		this.frameParam = frameParam;
	}

	@Override
	public void onEnd() {
		ThreadUtils.post(2, (Runnable)new EndTask(this));
	}

	@Override
	public boolean onFrame(ByteBuffer byteBuffer, long timestamp, int index) {
		// The buffer must hold imgWidth*imgHeight*4 bytes for copyPixelsFromBuffer; 90x160, for
		// example, needs 57,600 bytes.
		Bitmap bitmap = Bitmap.createBitmap(frameParam.imgWidth, frameParam.imgHeight, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer((Buffer)byteBuffer);
		ThreadUtils.post(2, (Runnable)new FrameDeliveryRunnable(this, index, bitmap));
        // After each frame, hands the loader's cancel flag back to the extractor.
        return loader.isCancel();
	}

	final ThumbnailTask loader;
}
