/*
 * Closes the beauty dialog when its title bar reports a close, then forwards the close code to the
 * dialog's beauty presenter.
 */
package com.taobao.tixel.magicwand.business.edit.beauty;

import com.taobao.tixel.magicwand.common.dialog.builder2.TitleDialog;


final class DialogCloseListener implements TitleDialog.OnDialogCloseListener {
    final BeautyDialog dialog;

    DialogCloseListener(BeautyDialog beautyDialog) {
        this.dialog = beautyDialog;
    }

    @Override
    public final void onDialogClose(int i) {
        // The dialog is dismissed before the presenter sees the code.
        dialog.dismiss();
        this.dialog.getBeautyPresenter().onDialogClose(i);
    }
}
