/*
 * Click handler that forwards a tap to the preview view's callback as onPlayButtonClick, looking
 * the callback up from the view when the click happens.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import android.view.View;
import android.widget.FrameLayout;

final class PlayClickListener implements View.OnClickListener {
    final ShootHighPreviewView view;
    final FrameLayout layout;

    PlayClickListener(ShootHighPreviewView view, FrameLayout layout) {
        this.view = view;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onPlayButtonClick();
    }
}
