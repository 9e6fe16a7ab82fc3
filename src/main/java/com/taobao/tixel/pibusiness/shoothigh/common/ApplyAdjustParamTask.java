package com.taobao.tixel.pibusiness.shoothigh.common;

/**
 * Applies one adjust action to the camera for the given item, using the presenter reached through
 * the enclosing object.
 */
@kotlin.Metadata
final class ApplyAdjustParamTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.common.AdjustAction action;
    final com.taobao.tixel.pibusiness.shoothigh.common.ShootData item;
    final com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter$applyCustomParams$1 presenter;

    ApplyAdjustParamTask(com.taobao.tixel.pibusiness.shoothigh.common.AdjustAction action, com.taobao
            .tixel.pibusiness.shoothigh.common.ShootData shootData, com.taobao.tixel.pibusiness.shoothigh
            .common.BaseShootRecordPresenter$applyCustomParams$1 baseShootRecordPresenter$applyCustomParams$1) {
        super();
        this.action = action;
        this.item = shootData;
        this.presenter = baseShootRecordPresenter$applyCustomParams$1;
    }

    @Override
    public final void run() {
        com.taobao.tixel.pibusiness.shoothigh.camera.CameraController controller = this.presenter.presenter
                .getCameraController();
        // When there is no camera controller, the adjustment is skipped with no retry.
        if (controller != null) controller.applyAdjustment(this.action.mAction, this.item);
    }
}
