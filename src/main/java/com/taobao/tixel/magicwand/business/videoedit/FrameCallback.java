/*
 * Feeds each frame from FrameExtractor2 into the container's thumbnail strip. Positions start at
 * 1, the same offset loadFrames applies to still images.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.graphics.Bitmap;

import com.taobao.tixel.magicwand.business.edit.editor.business.FrameExtractor2;

class FrameCallback implements FrameExtractor2.FrameListener {
    final VideoCropPresenter presenter;
    int frameIndex;

    FrameCallback(VideoCropPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFrameReady(Bitmap frame, int count, long timeUs) {
        presenter.videoContainer.setFrame(count + 1, frame);
        frameIndex = count;
    }

    @Override
    public void onFinished() {
    }
}
