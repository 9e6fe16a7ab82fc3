/*
 * Receives decoded frames from a Marvel frame extraction for one output path. Each frame buffer is
 * copied into a new ARGB_8888 bitmap and handed to a FrameAddTask posted with ThreadUtils.post(2).
 * The end event posts an EndRunnable, which either saves frames or completes. The frame count is
 * kept on the shared FrameExtractor.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.nio.ByteBuffer;

public final class ExportFrameCallback implements OnFrameCallback{

    final FrameParam frameParam;

    final String outputPath;

    final FrameExtractor controller;

    ExportFrameCallback(FrameExtractor controller, FrameParam frameParam, String outputPath) {
        this.controller = controller;
        this.frameParam = frameParam;
        this.outputPath = outputPath;
    }

    @Override
    public void onEnd() {
        ThreadUtils.post(2, new EndRunnable(this));
    }

    @Override
    public boolean onFrame(ByteBuffer buf, long timestampUs, int frameIndex) {
        // copyPixelsFromBuffer needs at least imgWidth * imgHeight * 4 bytes in the buffer.
        final Bitmap bmp = Bitmap.createBitmap(frameParam.imgWidth, frameParam.imgHeight, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);
        ThreadUtils.post(2, new FrameAddTask(this, bmp, frameIndex));
        // The count is incremented before the comparison, so the check includes this frame.
        controller.setMImageCount(controller.getMImageCount() + 1);
        if (controller.getMImageCount() >= controller.getSessionId()) {
            return true;
        } else {
            return controller.isCancel();
        }
    }

}
