/*
 * Shows one progress report on the preview view as a percentage, an elapsed time and a total
 * duration, then logs the raw fraction.
 */
package com.taobao.tixel.pibusiness.shoothigh.videopreview;

import android.util.Log;

import com.taobao.tixel.pifoundation.arch.ArchUtilsKt;

final class VideoPreviewProgressRelayTask implements Runnable {
    final VideoPreviewProgressRelay listener;
    /**
     * Fraction of the video played, as given by the player callback.
     */
    final float progress;

    VideoPreviewProgressRelayTask(VideoPreviewProgressRelay listener, float progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        float f = this.progress;
        // Percent and elapsed time are both derived from the fraction: 0.25 of an 8,000,000 µs
        // video gives 25 and 2,000,000, and the int and long casts truncate, so 0.999 shows as 99;
        // the duration is read from the player when the task runs.
        this.listener.preview.getPreviewView().updateProgress((int) (100.0f * f), (long) (this.listener.preview.marvelBox.player.getDurationUs() * f), this.listener.preview.marvelBox.player.getDurationUs());
        Log.i(ArchUtilsKt.buildTag(this.listener.preview), "video play progress " + this.progress);
    }
}
