/*
 * Wraps the presenter's redo-dialog display as a Runnable, so it can be run later, such as after
 * initialization.
 */
package com.taobao.tixel.magicwand.business.mainpage;

import kotlin.Metadata;

@Metadata
final class PresenterInitRunnable implements Runnable {
    final MainPresenter presenter;

    PresenterInitRunnable(MainPresenter mainPresenter) {
        this.presenter = mainPresenter;
    }

    @Override
    public final void run() {
        this.presenter.showRedoDialog();
    }
}
