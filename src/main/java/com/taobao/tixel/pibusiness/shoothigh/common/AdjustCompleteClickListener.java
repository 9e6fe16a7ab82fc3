/*
 * Forwards a click to the adjust view callback's onCompleteClick; the clicked view is ignored.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

@kotlin.Metadata
final class AdjustCompleteClickListener implements View.OnClickListener {
    final AdjustView view;

    AdjustCompleteClickListener(AdjustView adjustView) {
        this.view = adjustView;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onCompleteClick();
    }
}
