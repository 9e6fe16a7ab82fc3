package com.taobao.tixel.pibusiness.shoothigh.common;

import android.content.DialogInterface;

/**
 * This only hides the presenter's cover on dismiss. It does not finish anything itself.
 */
@kotlin.Metadata
final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter;

    FinishOnDismissListener(com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialogInterface) {
        this.presenter.setCoverVisible(false);
    }
}
