/*
 * Runnable that toggles recording on the presenter captured by the record-button lambda, so the
 * toggle can run later on whatever thread or handler it is posted to.
 */
package com.taobao.tixel.magicwand.business.shootcut;

@kotlin.Metadata
final class RecordBtnRunnable implements Runnable {
    final ShootCutRecordPresenter$onRecordBtnClick$$inlined$run$lambda$1 recordAction;

    RecordBtnRunnable(ShootCutRecordPresenter$onRecordBtnClick$$inlined$run$lambda$1 recordAction) {
        this.recordAction = recordAction;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShootCutRecordPresenter.toggleRecordingOf(this.recordAction.presenter);
    }
}
