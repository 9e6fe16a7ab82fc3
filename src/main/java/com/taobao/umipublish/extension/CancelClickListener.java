/*
 * Click handler for the cancel button of the exit warning dialog: it closes the dialog and then
 * runs the cancel callback if one was given.
 */
package com.taobao.umipublish.extension;

import android.view.View;

import com.taobao.qui.feedBack.WarningDialog;

class CancelClickListener implements View.OnClickListener {
    final PublishExitDialogHandler owner;
    final WarningDialog dialog;
    final Runnable cancelAction;

    CancelClickListener(PublishExitDialogHandler owner, WarningDialog dialog, Runnable cancelAction) {
        this.owner = owner;
        this.dialog = dialog;
        this.cancelAction = cancelAction;
    }

    @Override
    public void onClick(View view) {
        // Dismissing comes first, so the dialog is closed even when the callback is null.
        dialog.dismiss();
        if (cancelAction != null) {
            cancelAction.run();
        }
    }
}
