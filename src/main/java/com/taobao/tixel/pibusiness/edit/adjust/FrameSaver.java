/*
 * Receives the extracted video frame, writes it out as a PNG, then posts ApplyFrameTask so that
 * one-key adjust runs on the saved file.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.taobao.tixel.pifoundation.util.ImageUtils2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@kotlin.Metadata
public final class FrameSaver implements OnFrameCallback {
    final AdjustResolutionListener outer;
    final int width;
    final int height;
    final String path;

    FrameSaver(AdjustResolutionListener outer, int width, int height, String path) {
        this.outer = outer;
        this.width = width;
        this.height = height;
        this.path = path;
    }

    @Override
    public boolean onFrame(ByteBuffer frame, long timestampUs, int texture) {
        // The buffer must hold width × height × 4 bytes of ARGB_8888 data, or copyPixelsFromBuffer
        // throws. For example, 720 × 1280 needs 3686400 bytes.
        final Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer((Buffer) frame);
        ImageUtils2.savePng(bitmap, this.path);
        // Posted only after savePng returns, so the task reads a finished file.
        ThreadManager.postOnce(2, (Runnable) new ApplyFrameTask(this));
        return true;
    }

    @Override
    public void onEnd() {

    }
}
