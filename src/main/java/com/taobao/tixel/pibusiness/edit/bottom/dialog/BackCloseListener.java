/*
 * Translates a close state from PresenterDialog into the dialog's own: state 2, which
 * PresenterDialog sends for the back key, is passed on as state 0, and every other state is
 * ignored.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog;

final class BackCloseListener implements PresenterDialog.DialogCloseListener {
    final BaseBottomDialog dialog;

    BackCloseListener(BaseBottomDialog baseBottomDialog) {
        this.dialog = baseBottomDialog;
    }

    @Override
    public final void onDialogClose(int i) {
        if (i == 2) {
            this.dialog.onDialogClose(0);
        }
    }
}
