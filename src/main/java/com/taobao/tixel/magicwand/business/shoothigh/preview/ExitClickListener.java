/*
 * Click handler that tells the preview view's callback its controls should be visible, passing
 * true to onControlsVisibilityChanged.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final ShootHighPreviewView view;

    ExitClickListener(ShootHighPreviewView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onControlsVisibilityChanged(true);
    }
}
