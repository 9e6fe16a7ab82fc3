/*
 * Forwards record-button taps to the record view's callback and ignores taps that come too quickly
 * after the previous one.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import android.view.View;

import com.taobao.tixel.util.drawable.ViewUtils2;

@kotlin.Metadata
final class RecordClickListener implements View.OnClickListener {
    final ShootCutRecordView recordView;

    RecordClickListener(ShootCutRecordView shootCutRecordView) {
        this.recordView = shootCutRecordView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A tap that comes too soon after the last is dropped, so a double tap calls
        // onRecordBtnClick once.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        this.recordView.getCallback().onRecordBtnClick();
    }
}
