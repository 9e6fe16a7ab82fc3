/*
 * Task that loads the held presenter's clip list through CutVideoEditPresenter.loadClipList, so
 * that load can be posted.
 */
package com.taobao.tixel.magicwand.business.cut;

final class PresenterTaskRunnable implements Runnable {
    final CutVideoEditPresenter presenter;

    PresenterTaskRunnable(final CutVideoEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        CutVideoEditPresenter.loadClipList(presenter);
    }
}
