/*
 * Task posted by PrepareListener once the player is prepared; it starts playback through the
 * presenter's playVideo.
 */
package com.taobao.tixel.magicwand.business.cut;

final class PrepareTaskRunnable implements Runnable {
    final PrepareListener prepareListener;

    PrepareTaskRunnable(final PrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    @Override
    public final void run() {
        CutVideoEditPresenter.playVideo(prepareListener.presenter);
    }
}
