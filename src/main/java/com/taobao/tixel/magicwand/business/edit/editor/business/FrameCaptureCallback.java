/*
 * Receives decoded video frames from ToolBox.generateVideoFrame. Each frame's pixel buffer is
 * copied into an ARGB_8888 bitmap, passed to the listener on thread 2 and collected in frames. The
 * first frame also sends a timing report. When decoding ends, onEnd tells the listener on thread 2
 * and saves the collected frames to the disk cache on thread 1.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

final class FrameCaptureCallback implements OnFrameCallback {

    /**
     * Starts true so only the first onFrame sends the timing report; onEnd clears it too.
     */
    boolean firstFramePending;
    final FrameParam param;
    final long duration;
    final FrameExtractor2.FrameListener listener;
    /**
     * Filled by onFrame and handed whole to FrameExtractor2.saveFrames in onEnd.
     */
    final List frames;
    final String path;
    final long startTime;

    FrameCaptureCallback(FrameParam frameParam, long duration, FrameExtractor2.FrameListener listener, List frames, String path, long startTime)
    {
        this.param = frameParam;
        this.duration = duration;
        this.listener = listener;
        this.frames = frames;
        this.path = path;
        this.startTime = startTime;
        this.firstFramePending = true;
    }

    private static void notifyFrame(int index, final  long duration, FrameExtractor2.FrameListener listener, Bitmap bitmap)
    {
        // Example with duration 3,500,000: indices 0 to 2 get 1,000,000, and index 3 (3 ≥ 3) gets
        // the remaining 500,000.
        listener.onFrameReady(
                bitmap,
                index,
                index >= duration / 1000000L ? duration - index * 1000000L : 1000000L
        );
    }

    private static void notifyFinished(FrameExtractor2.FrameListener listener)
    {
        listener.onFinished();
    }

    private  void reportFirstFrame()
    {
        // Milliseconds from the start of generation to the first decoded frame; duration is
        // reported divided by 1000.
        long dt = System.currentTimeMillis() - startTime;
        HashMap<String, String> params = new HashMap<>();
        params.put("video_during", String.valueOf(duration / 1000.0));
        params.put("first_frame_ready", String.valueOf(dt));
        TrackUtils.sendHomeCustom("generate_frame_video", params);
        firstFramePending = false;
    }

    private static void saveFramesToCache(List frames, String path, long duration, FrameParam param)
    {
        FrameExtractor2.saveFrames(frames, path, duration, param);
    }

    @Override
    public void onEnd()
    {
        firstFramePending = false;

        final  FrameExtractor2.FrameListener listener = this.listener;
        ThreadUtils.runOn(2, ()->notifyFinished(listener));

        List thumbFrames = this.frames;
        String path1 = this.path;
        long dura = this.duration;
        ThreadUtils.runOn(1, ()->saveFramesToCache(thumbFrames, path1, dura, param));
    }

    @Override
    public boolean onFrame(ByteBuffer byteBuffer, long pts, int index)
    {
        if (firstFramePending)
        {
            reportFirstFrame();
        }

        // The bitmap size comes from param, and copyPixelsFromBuffer expects the buffer to hold
        // that many ARGB_8888 pixels.
        Bitmap frame = Bitmap.createBitmap(param.imgWidth, param.imgHeight, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(byteBuffer);
        final long duration = this.duration;
        final FrameExtractor2.FrameListener listener = this.listener;
        // A fresh bitmap per frame lets the listener and the frames list keep it after the
        // callback returns.
        ThreadUtils.runOn(2, ()->notifyFrame(index, duration, listener, frame));
        frames.add(frame);

        return false;
    }
}
