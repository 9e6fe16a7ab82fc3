/*
 * Click handler for the confirm button of the exit warning dialog: it closes the dialog and then
 * runs the confirm callback if one was given.
 */
package com.taobao.umipublish.extension;

import android.view.View;

import com.taobao.qui.feedBack.WarningDialog;

class ConfirmClickListener implements View.OnClickListener {
    final PublishExitDialogHandler owner;
    final WarningDialog dialog;
    final Runnable confirmAction;

    ConfirmClickListener(PublishExitDialogHandler owner, WarningDialog dialog, Runnable confirmAction) {
        this.owner = owner;
        this.dialog = dialog;
        this.confirmAction = confirmAction;
    }

    @Override
    public void onClick(View view) {
        // Dismissing comes first, so the dialog is closed even when the callback is null.
        dialog.dismiss();
        if (confirmAction != null) {
            confirmAction.run();
        }
    }
}
