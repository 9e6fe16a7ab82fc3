package com.taobao.tixel.magicwand.business.shoot.common;

import android.content.DialogInterface;

/**
 * Hides the presenter's cover whenever the dialog is dismissed, by any route.
 */
final class ShootDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final BaseShootRecordPresenter presenter;
  
  ShootDialogDismissListener(BaseShootRecordPresenter presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    presenter.setCoverVisible(false);
  }
}
