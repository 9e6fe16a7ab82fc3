/*
 * A dialog dismiss listener that hides the presenter's cover by calling setCoverVisible(false)
 * whenever the dialog closes, whatever closed it.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.content.DialogInterface;

@kotlin.Metadata
final class ResumeOnDismissListener implements DialogInterface.OnDismissListener {
    final com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter;

    ResumeOnDismissListener(com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialogInterface) {
        this.presenter.setCoverVisible(false);
    }
}
