/*
 * Pushes one progress report to the preview view: the fraction becomes a whole percent and an
 * elapsed time in microseconds next to the player's total duration, followed by a log line.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import android.util.Log;

import com.taobao.tixel.pifoundation.arch.ArchUtilsKt;

final class VideoPreviewProgressTask implements Runnable {
    final VideoPreviewProgressListener listener;
    final float progress;

    VideoPreviewProgressTask(VideoPreviewProgressListener listener, float progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        float f = this.progress;
        // Example: a fraction of 0.5 on a 6,000,000 µs video gives 50 and 3,000,000; the casts
        // truncate rather than round.
        this.listener.preview.getPreviewView().updateProgress((int) (100.0f * f), (long) (this.listener.preview.marvelBox.player.getDurationUs() * f), this.listener.preview.marvelBox.player.getDurationUs());
        Log.i(ArchUtilsKt.buildTag(this.listener.preview), "video play progress " + this.progress);
    }
}
