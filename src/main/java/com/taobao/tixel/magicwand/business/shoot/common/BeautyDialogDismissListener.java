/*
 * Hides the presenter's cover by calling setCoverVisible(false) whenever the dialog it listens to
 * is dismissed, by any route.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.content.DialogInterface;

final class BeautyDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final BaseShootRecordPresenter presenter;
  
  BeautyDialogDismissListener(BaseShootRecordPresenter presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    presenter.setCoverVisible(false);
  }
}
