/*
 * A click listener that forwards any click to the record view callback's onBackClick; the clicked
 * view is ignored.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

@kotlin.Metadata
final class RecordCallbackClickListener implements View.OnClickListener {
    final AbsShootRecordView view;

    RecordCallbackClickListener(AbsShootRecordView absShootRecordView) {
        this.view = absShootRecordView;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback()
                .onBackClick();
    }
}
