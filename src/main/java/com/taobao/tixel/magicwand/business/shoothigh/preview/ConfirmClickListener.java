/*
 * Click handler on the preview page that reports a save-state change to the view's callback, with
 * both flags set to true.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final ShootHighPreviewView view;

    ConfirmClickListener(ShootHighPreviewView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onSaveStateChanged(true, true);
    }
}
