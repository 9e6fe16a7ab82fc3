/*
 * A Runnable that asks the presenter to request camera permission when it runs.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
final class ApplyAdjustResultTask implements Runnable {
    final BaseShootRecordPresenter presenter;

    ApplyAdjustResultTask(BaseShootRecordPresenter baseShootRecordPresenter) {
        this.presenter = baseShootRecordPresenter;
    }

    @Override
    public final void run() {
        this.presenter.requestCameraPermission();
    }
}
