/*
 * Writes each frame it receives to a JPEG at outputPath, sized from frameParam. Every frame goes
 * to the same path, so the last one saved is what remains.
 */
package com.taobao.tixel.magicwand.business.edit.template;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.taobao.tixel.magicwand.common.utils.ImageUtils2;

import java.nio.ByteBuffer;

public final class FrameSaver implements OnFrameCallback {
    final FrameParam frameParam;
    final String outputPath;

    FrameSaver(FrameParam param, String outputPath) {
        frameParam = param;
        this.outputPath = outputPath;
    }

    @Override
    public boolean onFrame(ByteBuffer buffer, long timestamp, int frameIndex) {
        Bitmap bitmap = Bitmap.createBitmap(frameParam.imgWidth, frameParam.imgHeight, Bitmap.Config.ARGB_8888);
        // The buffer must hold at least width × height × 4 bytes for ARGB_8888; for example, 720 ×
        // 1280 needs 3,686,400.
        bitmap.copyPixelsFromBuffer(buffer);
        ImageUtils2.saveJpeg(bitmap, outputPath);
        return true;
    }

    @Override
    public void onEnd() {
    }
}
