/*
 * Dismiss listener that cancels the given Timer, so any task still scheduled on it stops running
 * once the dialog closes.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download;

import android.content.DialogInterface;

import java.util.Timer;

final class TimerCancelListener
    implements DialogInterface.OnDismissListener
{
  final Timer timer;

  TimerCancelListener(Timer timer) {
    this.timer = timer;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    this.timer.cancel();
  }
}
