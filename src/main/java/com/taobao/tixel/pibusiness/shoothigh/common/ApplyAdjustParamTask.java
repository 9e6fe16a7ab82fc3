/*
 * A Runnable that applies one adjustment to the camera controller. It takes the action code from
 * the given AdjustAction and the ShootData item, and finds the controller through the presenter
 * held by the lambda.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
final class ApplyAdjustParamTask implements java.lang.Runnable {
    final com.taobao.tixel.magicwand.business.shoot.common.AdjustAction action;
    final com.taobao.tixel.pibusiness.shoothigh.common.ShootData item;
    final ApplyCustomParamsLambda presenter;

    ApplyAdjustParamTask(com.taobao.tixel.magicwand.business.shoot.common.AdjustAction action, com.taobao
            .tixel.pibusiness.shoothigh.common.ShootData shootData, ApplyCustomParamsLambda lambda) {
        super();
        this.action = action;
        this.item = shootData;
        this.presenter = lambda;
    }

    @Override
    public final void run() {
        com.taobao.tixel.pibusiness.shoothigh.camera.RecordCameraController controller = this.presenter.getPresenter()
                .getCameraController();
        // The controller is fetched when the task runs; if it is null, the adjustment is dropped
        // silently.
        if (controller != null) controller.applyAdjustment(this.action.mAction, this.item);
    }
}
