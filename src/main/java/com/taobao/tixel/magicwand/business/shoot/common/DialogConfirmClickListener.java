/*
 * On click, dismisses the dialog first and then runs onConfirm, ignoring whatever value the
 * function returns.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;

final class DialogConfirmClickListener
  implements View.OnClickListener
{
  final Dialog dialog;
  final Function0<?> onConfirm;
  
  DialogConfirmClickListener(Dialog dialog, Function0<?> onConfirm)
  {
    this.dialog = dialog;
    this.onConfirm = onConfirm;
  }
  
  @Override
  public final void onClick(View view)
  {
    dialog.dismiss();
    onConfirm.invoke();
  }
}
