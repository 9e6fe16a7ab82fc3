/*
 * Receives frames from the video frame generator, turns each buffer into an ARGB_8888 bitmap,
 * posts it to the caller's FrameCallback on ThreadManager queue 2 and also appends it to a shared
 * list. When generation ends, onComplete is posted to queue 2 and the collected list is handed to
 * MarvelFrameExtractor.saveFramesToCache on queue 1. The first frame also sends a timing metric,
 * after which the isFirstFrame flag blocks further reports.
 */
package com.taobao.tixel.pibusiness.marvel;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

final class FrameCollector implements OnFrameCallback {

    boolean isFirstFrame = true;
    final FrameParam param;
    /**
     * Length of the source in the same unit as the 1000000-per-second frame timing below.
     */
    final long duration;
    final MarvelFrameExtractor.FrameCallback callback;
    /**
     * Receives every bitmap in arrival order; onEnd passes this same list to the cache writer, so
     * it must stay intact after onComplete.
     */
    final List<Bitmap> bitmaps;
    final String path;
    /**
     * Wall-clock millis when generation was requested, used for the first_frame_ready metric.
     */
    final long startTime;

    FrameCollector(FrameParam param, long duration, MarvelFrameExtractor.FrameCallback callback,
                   List<Bitmap> bitmaps, String path, long startTime) {
        this.param = param;
        this.duration = duration;
        this.callback = callback;
        this.bitmaps = bitmaps;
        this.path = path;
        this.startTime = startTime;
    }

    @Override
    public boolean onFrame(ByteBuffer byteBuffer, long timeUs, int frameIndex) {
        if (isFirstFrame) {
            reportFirstFrame();
        }

        // The buffer must hold at least imgWidth * imgHeight * 4 bytes, or copyPixelsFromBuffer
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(param.imgWidth, param.imgHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        // Copied into locals so the posted lambda captures fixed values rather than this.
        long duration = this.duration;
        MarvelFrameExtractor.FrameCallback callback = this.callback;
        ThreadManager.postOnce(2, () -> notifyFrameReady(frameIndex,
                duration, callback, bitmap));
        bitmaps.add(bitmap);
        return false;
    }

    private static void notifyEnd(MarvelFrameExtractor.FrameCallback callback) {
        callback.onComplete();
    }

    private static void notifyFrameReady(int frameIndex, long duration,
                                         MarvelFrameExtractor.FrameCallback callback, Bitmap bitmap) {
        // Each frame covers one second; from the last whole second on it gets the rest of the duration.
        long frameDuration = 1000000L;
        // With duration 2500000, frames 0 and 1 get 1000000 each and frame 2 gets 2500000 -
        // 2000000 = 500000.
        if (frameIndex >= duration / 1000000L) {
            frameDuration = duration - frameIndex * 1000000L;
        }
        callback.onFrame(bitmap, frameIndex, frameDuration);
    }

    private void reportFirstFrame() {
        long end = System.currentTimeMillis();
        HashMap<String, String> metrics = new HashMap<>();
        // Sends duration divided by 1000 and the millis between startTime and this first frame.
        metrics.put("video_during", String.valueOf(duration / 1000.0));
        metrics.put("first_frame_ready",
                String.valueOf(end - startTime));
        TrackUtils.sendHomeCustom("generate_frame_video", metrics);
        isFirstFrame = false;
    }

    @Override
    public void onEnd() {
        // Clearing the flag here means a run that ends without frames never reports first-frame
        // timing.
        isFirstFrame = false;
        MarvelFrameExtractor.FrameCallback callback = this.callback;
        ThreadManager.postOnce(2, () -> notifyEnd(callback));
        List<Bitmap> bitmaps = this.bitmaps;
        String path = this.path;
        long duration = this.duration;
        // The write runs on queue 1, away from the callback queue, and reuses this FrameParam so
        // saveFramesToCache rebuilds the same cache directory name.
        ThreadManager.postOnce(1, () -> saveFrames(bitmaps, path, duration, param));
    }

    private static void saveFrames(List<Bitmap> bitmaps, String path,
                                   long duration, FrameParam param) {
        MarvelFrameExtractor.saveFramesToCache(bitmaps, path, duration, param);
    }
}
