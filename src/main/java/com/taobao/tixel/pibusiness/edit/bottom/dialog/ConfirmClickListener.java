package com.taobao.tixel.pibusiness.edit.bottom.dialog;

import android.view.View;

/**
 * Confirm button handler: sets the dialog view's state to 1, the confirm state.
 */
final class ConfirmClickListener implements View.OnClickListener {
    final BottomDialogBaseView dialogView;

    ConfirmClickListener(BottomDialogBaseView bottomDialogBaseView) {
        this.dialogView = bottomDialogBaseView;
    }

    @Override
    public final void onClick(View view) {
        this.dialogView.setState(1);
    }
}
