/*
 * Forwards a click to the record view callback's onCloseClick; the clicked view is ignored.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

@kotlin.Metadata
final class CloseClickListener implements View.OnClickListener {
    final AbsShootRecordView view;

    CloseClickListener(AbsShootRecordView absShootRecordView) {
        this.view = absShootRecordView;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback()
                .onCloseClick();
    }
}
