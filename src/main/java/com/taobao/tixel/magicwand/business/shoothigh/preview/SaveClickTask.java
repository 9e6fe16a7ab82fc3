/*
 * Runnable for the preview confirm action: it logs the confirm event with the current camera ratio
 * and the save flag, then starts an export. If asked to, it finishes the presenter afterwards.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import com.taobao.tixel.magicwand.business.camera.CameraConfig;
import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class SaveClickTask implements Runnable {
    final ShootHighPreviewPresenter presenter;
    final boolean saveFlag;
    final boolean exitFlag;

    SaveClickTask(ShootHighPreviewPresenter presenter, boolean saveFlag, boolean exitFlag) {
        this.presenter = presenter;
        this.saveFlag = saveFlag;
        this.exitFlag = exitFlag;
    }

    @Override
    public final void run() {
        AnalyticsTracker.INSTANCE.trackPreviewConfirm(CameraConfig.INSTANCE.getRATIO_TYPE(), this.saveFlag);
        // The presenter is finished inside the completion callback, so it happens only when that
        // callback runs, not when the export starts.
        this.presenter.exportVideo(false, this.saveFlag, (Function1<String, Unit>) path -> {
            if (this.exitFlag) {
                this.presenter.finish();
            }
            return Unit.INSTANCE;
        });
    }
}
