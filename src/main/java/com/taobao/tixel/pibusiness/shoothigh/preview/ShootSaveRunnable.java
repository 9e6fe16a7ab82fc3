/*
 * Handles save confirmation in two steps. It first tracks the confirm button with the current
 * camera aspect ratio and the HD flag. It then asks the presenter to start a merge with the same
 * HD flag, passing a SaveClickAction that wraps this runnable.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview;

import com.taobao.tixel.pibusiness.shoothigh.ShootHighTracker;
import com.taobao.tixel.pibusiness.shoothigh.camera.CameraConfig;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;

@Metadata
final class ShootSaveRunnable implements Runnable {
    final ShootHighPreviewPresenter presenter;
    final boolean hdEnabled;

    ShootSaveRunnable(ShootHighPreviewPresenter presenter, boolean hdEnabled) {
        this.presenter = presenter;
        this.hdEnabled = hdEnabled;
    }

    @Override
    public final void run() {
        ShootHighTracker.INSTANCE.trackConfirmBtn(CameraConfig.INSTANCE.getAspectRatio(), this.hdEnabled);
        this.presenter.startMerge(false, this.hdEnabled, new SaveClickAction(this));
    }
}
