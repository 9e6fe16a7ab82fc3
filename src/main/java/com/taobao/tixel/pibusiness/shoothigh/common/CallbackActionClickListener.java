/*
 * A click listener that forwards any click to the record view callback's onAdjustClick; the
 * clicked view is not used.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

@kotlin.Metadata
final class CallbackActionClickListener implements View.OnClickListener {
    final com.taobao.tixel.pibusiness.shoothigh.common.AbsShootRecordView view;

    CallbackActionClickListener(com.taobao.tixel.pibusiness.shoothigh.common.AbsShootRecordView absShootRecordView) {
        super();
        this.view = absShootRecordView;
    }

    @Override
    public final void onClick(android.view.View view) {
        this.view.getCallback()
                .onAdjustClick();
    }
}
