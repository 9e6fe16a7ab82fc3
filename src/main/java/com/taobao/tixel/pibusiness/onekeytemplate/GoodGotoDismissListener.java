/*
 * Clears the "good_goto" session extra whenever a dialog using this listener is dismissed.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import android.content.DialogInterface;

import com.taobao.tixel.pifoundation.arch.QPSession;

final class GoodGotoDismissListener implements DialogInterface.OnDismissListener {

  /**
   * One shared instance serves every dialog, since the listener holds no state.
   */
  public static final GoodGotoDismissListener INSTANCE = new GoodGotoDismissListener();

  GoodGotoDismissListener() {
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    QPSession.removeExtra("good_goto");
  }
}
