/*
 * When the adjust dialog is cancelled, it reports onDialogClose(1) to the dialog's listener if one
 * is set. ModeDialogListener, for example, only reverts on 0.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.content.DialogInterface;

@kotlin.Metadata
final class AdjustDialogCancelListener implements DialogInterface.OnCancelListener {
    final AdjustDialog dialog;

    AdjustDialogCancelListener(AdjustDialog adjustDialog) {
        this.dialog = adjustDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {

        AdjustDialog.AdjustDialogListener listener = this.dialog.getListener();
        if (listener != null) {
            listener.onDialogClose(1);
        }
    }
}
