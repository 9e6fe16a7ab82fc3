package com.taobao.tixel.magicwand.business.privacy;

import android.content.DialogInterface;
import android.view.KeyEvent;

import kotlin.Metadata;

/**
 * Returns true for both the down and up events of the back key, so the dialog never sees either.
 * All other keys return false and get default handling.
 */
@Metadata
public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
  BackKeyDismissListener() {
  }

  // Consumes the back key so it does not close the dialog
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_BACK;
  }
}
