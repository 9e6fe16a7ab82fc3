/*
 * Turns one progress fraction into a percentage and an elapsed time, and pushes both with the
 * total duration to the edit view.
 */
package com.taobao.tixel.magicwand.business.cut;

final class ProgressRunnable implements Runnable {
    final ProgressListener progressListener;
    /**
     * Example: 0.257 of an 8,000,000 µs clip gives 25 after int truncation and 2,056,000 µs
     * elapsed.
     */
    final float progress;

    ProgressRunnable(final ProgressListener progressListener, final float progress) {
        this.progressListener = progressListener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // progress is a fraction of the total duration
        CutVideoEditPresenter.getVideoEditView(progressListener.presenter).updateProgress((int) (100 * progress), (long) (progress * CutVideoEditPresenter.getMarvelBox(progressListener.presenter).player.getDurationUs()), CutVideoEditPresenter.getMarvelBox(progressListener.presenter).player.getDurationUs());
    }
}
