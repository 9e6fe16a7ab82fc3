/*
 * Applies one progress sample to the presenter and its view: converts it into a play position,
 * then updates the time text and the seek bar.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

final class ProgressUpdateTask implements Runnable {
    final PlaybackProgressListener parent;
    final float progress;

    ProgressUpdateTask(PlaybackProgressListener vEPP, float pProd) {
        parent = vEPP;
        progress = pProd;
    }

    @Override
    public final void run() {
        // Progress is used as a fraction of the duration and truncated by the long cast, so 0.25
        // of 8,000,000 µs gives 2,000,000 µs; it is stored first because the next line reads it
        // back.
        this.parent.plugin.setPlayPositionUs((long) (this.progress * this.parent.plugin.getMarvel().player.getDurationUs()));
        this.parent.plugin.getPluginView().setPlayProgressText(this.parent.plugin.getPlayPositionUs(), this.parent.plugin.getMarvel().player.getDurationUs());
        this.parent.plugin.getPluginView().setSeekBarProgress(this.progress);
    }
}
