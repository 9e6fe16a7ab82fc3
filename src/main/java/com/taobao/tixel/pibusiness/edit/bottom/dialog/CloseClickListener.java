/*
 * Click handler that sets the wrapped dialog view's state to 0; ConfirmClickListener is the same
 * with state 1.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final BottomDialogBaseView dialogView;

    CloseClickListener(BottomDialogBaseView bottomDialogBaseView) {
        this.dialogView = bottomDialogBaseView;
    }

    @Override
    public final void onClick(View view) {
        this.dialogView.setState(0);
    }
}
