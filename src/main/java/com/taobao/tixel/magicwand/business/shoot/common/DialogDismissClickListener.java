/*
 * Dismisses the given dialog when its view is clicked and does nothing else.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener
  implements View.OnClickListener
{
  final Dialog dialog;
  
  DialogDismissClickListener(Dialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View view)
  {
    dialog.dismiss();
  }
}
