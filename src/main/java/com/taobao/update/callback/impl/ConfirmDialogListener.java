/*
 * Turns a DialogInterface button click into DialogCallback.onConfirm; the dialog and which
 * arguments are ignored, so any button it is attached to confirms.
 */
package com.taobao.update.callback.impl;

import android.content.DialogInterface;

import com.taobao.update.callback.DialogCallback;

class ConfirmDialogListener implements DialogInterface.OnClickListener{
    final ReporterWorker dialog;
    final DialogCallback callback;

    ConfirmDialogListener(ReporterWorker dialog, DialogCallback callback){
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.onConfirm();
    }
}
