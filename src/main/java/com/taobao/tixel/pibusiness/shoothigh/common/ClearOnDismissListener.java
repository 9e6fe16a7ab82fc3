/*
 * A dialog dismiss listener that hides the presenter's cover by calling setCoverVisible(false),
 * however the dialog was dismissed.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.content.DialogInterface;

@kotlin.Metadata
final class ClearOnDismissListener implements DialogInterface.OnDismissListener {
    final com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter;

    ClearOnDismissListener(com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialogInterface) {

        this.presenter.setCoverVisible(false);
    }
}
