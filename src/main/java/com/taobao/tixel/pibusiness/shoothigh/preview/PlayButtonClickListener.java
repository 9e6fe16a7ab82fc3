/*
 * Passes clicks on the play button to the preview view's callback as onPlayButtonClick, reading
 * the callback at click time.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview;

import android.view.View;
import android.widget.FrameLayout;

import kotlin.Metadata;

@Metadata
final class PlayButtonClickListener implements View.OnClickListener {
    final ShootHighPreviewView view;
    final FrameLayout playLayout;
    PlayButtonClickListener(ShootHighPreviewView view, FrameLayout frameLayout) {
        this.view = view;
        this.playLayout = frameLayout;
    }

    @Override
    public final void onClick(View p0) {
        this.view.getCallback().onPlayButtonClick();
    }
}
