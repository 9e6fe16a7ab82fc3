/*
 * Moves the preview's progress text and seek bar to a position given as a fraction of the player's
 * duration.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview;

final class SeekProgressRunnable implements Runnable {
    final EditTemplatePreviewPresenter owner;
    final float progress;

    SeekProgressRunnable(EditTemplatePreviewPresenter owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // The fraction is multiplied by the duration in microseconds and truncated, so 0.25 of
        // 8,000,000 gives 2,000,000.
        long l = (long) (progress * EditTemplatePreviewPresenter.getMarvelBox(owner).player.getDurationUs());
        EditTemplatePreviewPresenter.getPreviewView(owner).setPlayProgressText(l,
                EditTemplatePreviewPresenter.getMarvelBox(owner).player.getDurationUs());
        EditTemplatePreviewPresenter.getPreviewView(owner).setSeekBarProgress(progress);
    }
}
