/*
 * Forwards a click to the adjust view callback's onResetClick and nothing else.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

@kotlin.Metadata
final class AdjustResetClickListener implements View.OnClickListener {
    final AdjustView view;

    AdjustResetClickListener(AdjustView adjustView) {
        this.view = adjustView;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onResetClick();
    }
}
