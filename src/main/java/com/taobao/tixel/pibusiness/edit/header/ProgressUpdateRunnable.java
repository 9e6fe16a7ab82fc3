package com.taobao.tixel.pibusiness.edit.header;

final class ProgressUpdateRunnable implements Runnable {
    final PlaybackProgressListener progressListener;
    final float v;

    ProgressUpdateRunnable(final PlaybackProgressListener progressListener, final float v) {
        this.progressListener = progressListener;
        this.v = v;
    }

    @Override
    public final void run() {
        // Checked when the post runs, not when it was queued, so progress queued before a pause is
        // dropped.
        if (this.progressListener.header.getMarvelPlayer(progressListener.header).isPlaying()) {
            // Playback is moving, so any pending end-of-clip restart is cleared.
            progressListener.header.setNeedRestart(progressListener.header, false);
            // v is a fraction of the duration: 0.25 of 8,000,000 us gives 2,000,000 us.
            this.progressListener.header.getHeaderView(progressListener.header)
                    .setPlayProgressText((long) (v * this.progressListener.header.getMarvelPlayer(progressListener.header).player.getDurationUs()),
                                         progressListener.header.getMarvelPlayer(progressListener.header).player.getDurationUs());
            this.progressListener.header.getEditCallback(progressListener.header).onPlayProgress(v);
            progressListener.header.updateErrorViewAt(progressListener.header,(long) (v * this.progressListener.header.getMarvelPlayer(progressListener.header).player.getDurationUs()));
        }
    }
}
