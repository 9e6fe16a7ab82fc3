/*
 * When run, applies one adjustment to the camera. The AdjustAction's id picks the adjustment and
 * the paired ShootData carries its value. The camera controller is reached through the callback's
 * presenter.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

final class ApplyAdjustActionRunnable
  implements Runnable
{
  final AdjustAction action;
  final ShootData item;
  final ApplyCustomParamsCallback applyParamsCallback;
  
  ApplyAdjustActionRunnable(AdjustAction action, ShootData item, ApplyCustomParamsCallback applyParamsCallback)
  {
    this.action = action;
    this.item = item;
    this.applyParamsCallback = applyParamsCallback;
  }
  
  @Override
  public final void run()
  {
    BaseShootRecordPresenter.getCameraController(applyParamsCallback.getPresenter()).applyAdjustment(action.mAction, item);
  }
}
