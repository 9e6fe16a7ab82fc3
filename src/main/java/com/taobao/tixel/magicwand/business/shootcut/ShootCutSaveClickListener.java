/*
 * Save-button handler that logs the remake end-confirm event with the camera-busy state, then
 * toggles recording.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import android.view.View;

@kotlin.Metadata
final class ShootCutSaveClickListener implements View.OnClickListener {
    final ShootCutRecordPresenter presenter;

    ShootCutSaveClickListener(ShootCutRecordPresenter shootCutRecordPresenter) {
        this.presenter = shootCutRecordPresenter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Tracking runs first so the camera-busy state is recorded as it was before the toggle can
        // change it.
        AnalyticsTracker.INSTANCE.trackLiveRemakeEndConfirm(this.presenter.isCameraBusy());
        this.presenter.toggleRecording();
    }
}
