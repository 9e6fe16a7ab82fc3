/*
 * Runnable that moves the preview's progress text and seek bar to a float seek position. It scales
 * that position by the player's duration and measures the result from the presenter's begin time.
 */
package com.taobao.tixel.pibusiness.preview.marvel;

import kotlin.Metadata;

@Metadata
final class SeekProgressUpdater implements Runnable {
    final float progress;
    final MarvelPreviewController presenter;

    SeekProgressUpdater(MarvelPreviewController marvelPreviewController, float f) {
        this.presenter = marvelPreviewController;
        this.progress = f;
    }

    @Override
    public final void run() {
        final long durationUs =
                MarvelPreviewController.getMarvelModel(this.presenter).getMarvel().player.getDurationUs();
        // The offset is progress times duration minus begin time: 0.5 of 10000000 with begin
        // 2000000 gives 3000000.
        float msTime = this.progress * durationUs - (float) MarvelPreviewController.getBeginTime(this.presenter);
        // A position before the begin time gives a negative offset and returns early, leaving the
        // text and bar unchanged.
        if (msTime < 0) {
            return;
        }
        MarvelPreviewController.getPreviewView(this.presenter).setPlayProgressText((long) msTime, MarvelPreviewController.getEndTime(this.presenter)
                - MarvelPreviewController.getBeginTime(this.presenter));
        // The bar fraction is the offset over the end-minus-begin span, so 3000000 over 6000000
        // gives 0.5.
        MarvelPreviewController.getPreviewView(this.presenter).setSeekBarProgress(msTime / (float) (MarvelPreviewController.getEndTime(this.presenter)
                - MarvelPreviewController.getBeginTime(this.presenter)));
    }
}
