/*
 * Feeds a VideoFrameTask from a decoder: each frame buffer is copied into an ARGB_8888 bitmap of
 * frameParam's size and posted with its int index to a FrameDispatchTask. onEnd posts a
 * FrameNotifyRunnable.
 */
package com.taobao.tixel.pimarvel.thumbnail;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import java.nio.ByteBuffer;

public final class FrameSequenceCallback implements OnFrameCallback {
    FrameSequenceCallback(VideoFrameTask videoFrameTask, FrameParam frameParam) {
        this.owner = videoFrameTask;
        this.frameParam = frameParam;
    }

    @Override
    public void onEnd() {
        ThreadManager.postOnce(2, (Runnable) new FrameNotifyRunnable(this));
    }

    @Override
    public boolean onFrame(ByteBuffer byteBuffer, long j, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(this.frameParam.imgWidth, this.frameParam.imgHeight, Bitmap.Config.ARGB_8888);
        createBitmap.copyPixelsFromBuffer(byteBuffer);
        ThreadManager.postOnce(2, (Runnable) new FrameDispatchTask(this, i, createBitmap));
        // Unlike BitmapFrameCallback there is no frame limit; the result is only the task's
        // cancelled flag.
        return VideoFrameTask.readCancelled(this.owner);
    }

    final FrameParam frameParam;
    final VideoFrameTask owner;
}
