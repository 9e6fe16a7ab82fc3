/*
 * Cancels the select view's running transcode whenever the progress dialog is dismissed, including
 * the dismiss that finishSelect makes after the last job.
 */
package com.taobao.tixel.pibusiness.select.base;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.common.dialog.DismissAwareListener;

class DismissListener implements DismissAwareListener {
    final BaseSelectView selectView;

    DismissListener(BaseSelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void onAfterDismiss() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        selectView.mediaPresenter.cancelTranscode();
    }
}
