/*
 * Forwards a platform cancel event on the filter dialog to that dialog's callback as a close
 * notification.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter;

import android.content.DialogInterface;

import kotlin.Metadata;

@Metadata
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Kept so the callback is fetched when the cancel happens, not when this listener is built.
     */
    final ShootFilterDialog dialog;

    DialogCancelListener(ShootFilterDialog shootFilterDialog) {
        this.dialog = shootFilterDialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // A cancel always passes 1 to onDialogClose through the dialog's callback.
        this.dialog.getCallback().onDialogClose(1);
    }
}
