/*
 * Reports a cancel of the filter dialog to the dialog's callback as close state 1, the same value
 * a normal close with that state would pass.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter;

import android.content.DialogInterface;

import kotlin.Metadata;

@Metadata
final class FilterCancelListener implements DialogInterface.OnCancelListener {
    final ShootFilterDialog filterDialog;

    FilterCancelListener(ShootFilterDialog dialog) {
        this.filterDialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.filterDialog.getCallback().onDialogClose(1);
    }
}
