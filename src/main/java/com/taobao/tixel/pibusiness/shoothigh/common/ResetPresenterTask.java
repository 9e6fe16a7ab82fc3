/*
 * A Runnable that calls the presenter's startCameraPreview when it runs.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
final class ResetPresenterTask implements Runnable {
    final BaseShootRecordPresenter presenter;

    ResetPresenterTask(BaseShootRecordPresenter baseShootRecordPresenter) {
        this.presenter = baseShootRecordPresenter;
    }

    @Override
    public final void run() {
        this.presenter.startCameraPreview();
    }
}
