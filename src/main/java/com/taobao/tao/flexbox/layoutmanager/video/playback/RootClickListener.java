/*
 * Turns a root-view click from the player into a ClickEvent on the owning InteractPlayback, with
 * this adapter as the event data. hook returns the listener's result, or false when no listener is
 * set.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import com.taobao.avplayer.common.IDWRootViewClickListener;
import com.taobao.tao.flexbox.layoutmanager.video.event.ClickEvent;

class RootClickListener implements IDWRootViewClickListener {
    final InteractPlayback playback;

    RootClickListener(InteractPlayback playback) {
        this.playback = playback;
    }

    @Override
    public boolean hook() {
        return this.playback.fireEvent(new ClickEvent(this));
    }
}
