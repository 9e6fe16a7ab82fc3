/*
 * Alert dialog that hands its content and key handling to an AlertController built on its own
 * window. It will not show or dismiss while its context's activity is inactive, and only logs in
 * that case. onCreate installs the controller's content. setMessage and setView go to the
 * controller rather than to the parent dialog.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.taobao.qui.util.ContextUtil;

@Deprecated public class CoAlertDialog extends AlertDialog implements DialogInterface {


  private AlertController contentDelegate;


  /**
   * Creates a new instance of the CoAlertDialog class.
   */
  protected CoAlertDialog(Context context) {
    super(context);
    contentDelegate = new AlertController(this, getWindow());
  }


  @Override public void dismiss() {
    // When the activity is not active, the call only logs, so the dialog is left as it was.
    if (ContextUtil.isActivityActive(getContext())) {
      super.dismiss();
    } else {
      Log.d("CoAlertDialog", "Activity is not active !");
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    contentDelegate.installContent();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The controller sees each key first. When it consumes the key, the dialog's own handling is
    // skipped.
    if (contentDelegate.onKeyDown(keyCode, event)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (contentDelegate.onKeyUp(keyCode, event)) {
      return true;
    }

    return super.onKeyUp(keyCode, event);
  }

  @Override public void setMessage(CharSequence message) {
    contentDelegate.setMessage(message);
  }

  @Override public void setView(View view) {
    contentDelegate.setView(view);
  }

  @Override public void show() {
    if (ContextUtil.isActivityActive(getContext())) {
      super.show();
    } else {
      Log.d("CoAlertDialog", "Activity is not active !");
    }
  }

}
