/*
 * Runnable that calls the presenter's updateLimitedTabs, so the call can be posted and run later.
 */
package com.taobao.tixel.pibusiness.creator;

final class PresenterRefreshRunnable implements Runnable {
    final CreatorTabPresenter presenter;

    PresenterRefreshRunnable(CreatorTabPresenter creatorTabPresenter) {
        this.presenter = creatorTabPresenter;
    }

    @Override
    public final void run() {
        presenter.updateLimitedTabs();
    }
}
