/*
 * Task that calls CutVideoEditPresenter.updateOverlay on the held presenter, so an overlay refresh
 * can be posted.
 */
package com.taobao.tixel.magicwand.business.cut;

final class PresenterRefreshRunnable implements Runnable {
    final CutVideoEditPresenter presenter;

    PresenterRefreshRunnable(final CutVideoEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        CutVideoEditPresenter.updateOverlay(presenter);
    }
}
