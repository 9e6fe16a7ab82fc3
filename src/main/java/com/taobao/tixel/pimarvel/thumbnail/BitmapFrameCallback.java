/*
 * Turns each decoded frame buffer into an ARGB_8888 bitmap sized by frameParam, posts it to a
 * FrameAddTask and counts it on the owning ThumbnailTask. onEnd posts an AdvanceRunnable.
 */
package com.taobao.tixel.pimarvel.thumbnail;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import java.nio.ByteBuffer;

public final class BitmapFrameCallback implements OnFrameCallback {
    BitmapFrameCallback(ThumbnailTask thumbnailTask, FrameParam frameParam, String str) {
        this.owner = thumbnailTask;
        this.frameParam = frameParam;
        this.outputPath = str;
    }

    @Override
    public void onEnd() {
        ThreadManager.postOnce(2, (Runnable) new AdvanceRunnable(this));
    }

    @Override
    public boolean onFrame(ByteBuffer byteBuffer, long j, int i) {
        // The buffer must hold at least width times height times 4 bytes, or copyPixelsFromBuffer
        // throws.
        Bitmap createBitmap = Bitmap.createBitmap(this.frameParam.imgWidth, this.frameParam.imgHeight, Bitmap.Config.ARGB_8888);
        createBitmap.copyPixelsFromBuffer(byteBuffer);
        ThreadManager.postOnce(2, (Runnable) new FrameAddTask(this, createBitmap, i));
        ThumbnailTask.setImageCount(this.owner, ThumbnailTask.getImageCount(this.owner) + 1);
        // Returns true once the count reaches the value from getTaskId; otherwise it returns
        // whether the task is cancelled.
        if (ThumbnailTask.getImageCount(this.owner) >= ThumbnailTask.getTaskId(this.owner)) {
            return true;
        }
        return ThumbnailTask.isCancelled(this.owner);
    }

    final FrameParam frameParam;
    final ThumbnailTask owner;
    final String outputPath;
}
