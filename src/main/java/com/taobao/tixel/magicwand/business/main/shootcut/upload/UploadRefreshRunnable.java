/*
 * Wraps the presenter's scan step as a Runnable. Whoever runs it triggers a fresh scan of the
 * shoot-cut upload presenter.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload;

import kotlin.Metadata;

@Metadata
final class UploadRefreshRunnable implements Runnable {
    final ShootCutUploadPresenter presenter;

    UploadRefreshRunnable(ShootCutUploadPresenter shootCutUploadPresenter) {
        this.presenter = shootCutUploadPresenter;
    }

    @Override
    public final void run() {
        ShootCutUploadPresenter.triggerScan(this.presenter);
    }
}
