/*
 * One shared dismiss listener that clears the listener held by the TaskManager singleton whenever
 * the dialog it is attached to is dismissed.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download;

import android.content.DialogInterface;

import com.taobao.tixel.pimarvel.download.TaskManager;

final class ListenerClearListener
    implements DialogInterface.OnDismissListener
{
  public static final ListenerClearListener instance;

  static {
    instance = new ListenerClearListener();
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    TaskManager.getInstance().clearListener();
  }
}
