/*
 * Runnable that scrolls a presenter's list to a stored position; contentView is read when the task
 * runs, not when it is created.
 */
package com.taobao.tixel.magicwand.business.main.shoot.classify;

/**
 * Scroll recyclerview to target position
 */
class ScrollToPositionTask implements Runnable {
    final ShootClassifyPresenter presenter;
    final int position;

    ScrollToPositionTask(ShootClassifyPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void run() {
        presenter.contentView.scrollToItem(position);
    }
}
