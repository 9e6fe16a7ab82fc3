/*
 * Turns a View click on a confirm button into DialogCallback.onConfirm, holding the ReporterWorker
 * it was built with alongside the callback.
 */
package com.taobao.update.callback.impl;

import android.view.View;

import com.taobao.update.callback.DialogCallback;

class ConfirmClickListener implements View.OnClickListener{
    final ReporterWorker dialog;
    final DialogCallback callback;

    ConfirmClickListener(ReporterWorker dialog, DialogCallback callback){
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.callback.onConfirm();
    }
}
