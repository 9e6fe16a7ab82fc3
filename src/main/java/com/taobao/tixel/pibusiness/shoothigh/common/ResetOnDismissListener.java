/*
 * When the dialog is dismissed, it hides the presenter's cover through setCoverVisible(false).
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.content.DialogInterface;

@kotlin.Metadata
final class ResetOnDismissListener implements DialogInterface.OnDismissListener {
    final BaseShootRecordPresenter presenter;

    ResetOnDismissListener(BaseShootRecordPresenter baseShootRecordPresenter) {
        this.presenter = baseShootRecordPresenter;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
            this.presenter.setCoverVisible(false);
    }
}
