/*
 * Turns a cancel of the owning AdjustDialog, such as a back press, into onDialogClose(1) on its
 * listener. Nothing happens when no listener is set.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final AdjustDialog owner;
  
  DialogCancelListener(AdjustDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    AdjustDialog.Listener listener = owner.getListener();
    if (listener != null) {
      listener.onDialogClose(1);
    }
  }
}
