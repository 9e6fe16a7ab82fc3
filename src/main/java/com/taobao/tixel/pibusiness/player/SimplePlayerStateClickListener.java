/*
 * Click handler that flips the view's orientation value between 1 and 2. Any other value is left
 * unchanged, so a click does nothing until the value is one of those two.
 */
package com.taobao.tixel.pibusiness.player;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class SimplePlayerStateClickListener implements View.OnClickListener {
    final SimplePlayerView view;

    SimplePlayerStateClickListener(SimplePlayerView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        int orientation = SimplePlayerView.getOrientation(this.view);
        if (orientation == 1) {
            SimplePlayerView.setOrientationValue(this.view, 2);
        } else if (orientation == 2) {
            SimplePlayerView.setOrientationValue(this.view, 1);
        }
    }
}
