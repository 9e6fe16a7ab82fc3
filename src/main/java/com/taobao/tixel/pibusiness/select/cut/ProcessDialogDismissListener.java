/*
 * Dismiss listener for the picker's transcode progress dialog; when the dialog goes away, the
 * picker's running transcode is cancelled.
 */
package com.taobao.tixel.pibusiness.select.cut;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.common.dialog.DismissAwareListener;

class ProcessDialogDismissListener implements DismissAwareListener {

    final SplitSelectPresenter cutPage;

    ProcessDialogDismissListener(SplitSelectPresenter cutHomePage) {
        this.cutPage = cutHomePage;
    }

    @Override
    public void onAfterDismiss() {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // onAfterDismiss does nothing, so this cancel is the listener's whole effect.
        this.cutPage.mediaPresenter.cancelTranscode();
    }
}
