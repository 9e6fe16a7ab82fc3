/*
 * On any dismissal of the dialog it is attached to, hides the presenter's cover with
 * setCoverVisible(false).
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.content.DialogInterface;

final class FilterDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final BaseShootRecordPresenter presenter;
  
  FilterDialogDismissListener(BaseShootRecordPresenter presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    presenter.setCoverVisible(false);
  }
}
