/*
 * Removes the "good_goto" extra from the session whenever a dialog it is attached to is dismissed.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import android.content.DialogInterface;

import com.taobao.tixel.pifoundation.arch.QPSession;

import kotlin.Metadata;

@Metadata
final class GoodGotoDismissListener implements DialogInterface.OnDismissListener {
  /**
   * The listener holds no state, so one shared INSTANCE can serve every dialog.
   */
  public static final GoodGotoDismissListener INSTANCE = new GoodGotoDismissListener();

  GoodGotoDismissListener() {
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    QPSession.removeExtra("good_goto");
  }
}
