/*
 * Refreshes the preview controls. The play icon shows only while the player is not playing, and
 * the progress text resets to zero out of the player's full duration in microseconds.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview;

final class PlayStateRunnable implements Runnable {
    final EditTemplatePreviewPresenter owner;

    PlayStateRunnable(EditTemplatePreviewPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EditTemplatePreviewPresenter.getPreviewView(owner).setPlayIcShow(!EditTemplatePreviewPresenter.isPlayingNow(owner));
        EditTemplatePreviewPresenter.getPreviewView(owner).setPlayProgressText(0L,
                EditTemplatePreviewPresenter.getMarvelBox(owner).player.getDurationUs());
    }
}
