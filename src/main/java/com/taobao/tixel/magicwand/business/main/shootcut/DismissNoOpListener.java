/*
 * One shared static instance of a dialog dismiss listener whose onDismiss does nothing, so
 * dismissing has no side effect.
 */
package com.taobao.tixel.magicwand.business.main.shootcut;

import android.content.DialogInterface;

final class DismissNoOpListener
    implements DialogInterface.OnDismissListener
{
  public static final DismissNoOpListener instance;

  static {
    instance = new DismissNoOpListener();
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
  }
}
