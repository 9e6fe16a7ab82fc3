/*
 * Receives frames exported by the engine, turns each raw buffer into a bitmap of the size given in
 * the frame parameters, and closes the presenter's progress dialog once export ends.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.nio.ByteBuffer;

class FrameExportCallback implements OnFrameCallback
{
    final EditorPresenter presenter;

    final FrameParam param;

    FrameExportCallback(EditorPresenter presenter, FrameParam param) {
        this.presenter = presenter;
        this.param = param;
    }

    private void dismissProgressDialog() {
        presenter.mDialog.dismiss();
    }

    @Override
    public void onEnd() {
        // Dismissal is posted through ThreadUtils instead of being run directly on the callback's
        // own thread.
        ThreadUtils.post(2, () -> dismissProgressDialog());
    }

    @Override
    public boolean onFrame(ByteBuffer frame, long presentationTimeUs, int index) {
        // Copies the frame into a bitmap and reads its pixels; the pixels are not kept.
        final Bitmap bitmap = Bitmap.createBitmap(param.imgWidth, param.imgHeight, Bitmap.Config.ARGB_8888);
        // The buffer must hold at least width × height × 4 bytes for ARGB_8888, or the copy
        // throws; for example, 720×1280 needs 3,686,400 bytes.
        bitmap.copyPixelsFromBuffer(frame);
        int[] buffer = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(buffer, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmap.recycle();

        return true;
    }
}
