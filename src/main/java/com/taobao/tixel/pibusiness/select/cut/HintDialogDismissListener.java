/*
 * Cancels the transcoding started by the owning picker whenever the dialog it is attached to is
 * dismissed.
 */
package com.taobao.tixel.pibusiness.select.cut;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.common.dialog.DismissAwareListener;

class HintDialogDismissListener implements DismissAwareListener {

    /**
     * Owning picker whose mediaPresenter runs the transcodes.
     */
    final SplitSelectPresenter cutPage;

    HintDialogDismissListener(SplitSelectPresenter cutHomePage) {
        this.cutPage = cutHomePage;
    }


    @Override
    public void onAfterDismiss() {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // A dismiss by any path, including one triggered from code, reaches this cancel.
        this.cutPage.mediaPresenter.cancelTranscode();
    }
}
