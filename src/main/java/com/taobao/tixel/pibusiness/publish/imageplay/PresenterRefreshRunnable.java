/*
 * Makes exactly one invokeAutoScroll call on the bound ImagePlayPresenter each time it runs; it
 * holds no other state.
 */
package com.taobao.tixel.pibusiness.publish.imageplay;

final class PresenterRefreshRunnable implements Runnable {
    PresenterRefreshRunnable(final ImagePlayPresenter presenter) {
        this.presenter = presenter;
    }

    final ImagePlayPresenter presenter;

    @Override
    public final void run() {
        ImagePlayPresenter.invokeAutoScroll(presenter);
    }
}
