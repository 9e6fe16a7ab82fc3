/*
 * Forwards a click to the adjust view callback's onAutoClick, ignoring the clicked view.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

@kotlin.Metadata
final class AdjustAutoClickListener implements View.OnClickListener {
    final AdjustView view;

    AdjustAutoClickListener(AdjustView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onAutoClick();
    }
}
