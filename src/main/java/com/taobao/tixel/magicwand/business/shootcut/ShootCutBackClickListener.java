/*
 * Click handler that calls onRecordClick on the record view's callback; the callback is looked up
 * on each click and must not be null.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import android.view.View;

@kotlin.Metadata
final class ShootCutBackClickListener implements View.OnClickListener {
    final ShootCutRecordView recordView;

    ShootCutBackClickListener(ShootCutRecordView shootCutRecordView) {
        this.recordView = shootCutRecordView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.recordView.getCallback().onRecordClick();
    }
}
