/*
 * Callbacks for the seek dialog: value changes, drag start and end, and the inherited dialog-close
 * event.
 */
package com.taobao.tixel.pibusiness.common.dialog.progress;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;

public interface SeekDialogListener extends PresenterDialog.DialogCloseListener {
      void onValueChanged(int value);

      void onStartTrackingTouch();

      void onStopTrackingTouch();
}
