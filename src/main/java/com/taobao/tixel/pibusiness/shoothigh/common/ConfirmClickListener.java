/*
 * On click, it runs the confirm action and then dismisses the warning dialog.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

import com.taobao.qui.feedBack.WarningDialog;

@kotlin.Metadata
final class ConfirmClickListener implements View.OnClickListener {
    final kotlin.jvm.functions.Function0 action;
    final WarningDialog dialog;

    ConfirmClickListener(kotlin.jvm.functions.Function0 action, WarningDialog warningDialog) {
        this.action = action;
        this.dialog = warningDialog;
    }

    @Override
    public final void onClick(View view) {
        // The action runs first, so if it throws, the dialog is not dismissed.
        this.action.invoke();
        this.dialog.dismiss();
    }
}
