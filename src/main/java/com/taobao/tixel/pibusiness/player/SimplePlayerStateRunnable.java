/*
 * Deferred task that moves the view's orientation value from 1 to 2; with any other value it does
 * nothing.
 */
package com.taobao.tixel.pibusiness.player;

import kotlin.Metadata;

@Metadata
final class SimplePlayerStateRunnable implements Runnable {
    final SimplePlayerView view;

    SimplePlayerStateRunnable(SimplePlayerView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        if (SimplePlayerView.getOrientation(this.view) == 1) {
            SimplePlayerView.setOrientationValue(this.view, 2);
        }
    }
}
