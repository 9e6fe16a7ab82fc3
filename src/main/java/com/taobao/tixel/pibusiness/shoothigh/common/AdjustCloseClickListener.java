/*
 * A click listener that forwards any click to the adjust view callback's onCloseClick; the clicked
 * view argument is not used.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

@kotlin.Metadata
final class AdjustCloseClickListener implements View.OnClickListener {
    final com.taobao.tixel.pibusiness.shoothigh.common.AdjustView view;

    AdjustCloseClickListener(com.taobao.tixel.pibusiness.shoothigh.common.AdjustView adjustView) {
        super();
        this.view = adjustView;
    }

    @Override
    public final void onClick(android.view.View view) {
        this.view.getCallback().onCloseClick();
    }
}
