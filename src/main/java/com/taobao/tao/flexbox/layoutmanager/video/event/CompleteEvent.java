/*
 * Completion playback event: type code 2, the given payload, and whether the player was in full
 * screen when it finished.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class CompleteEvent extends PlaybackEvent {
    public boolean fullScreen = false;

    public CompleteEvent(Object data, boolean fullScreen) {
        type = 2;
        this.data = data;
        this.fullScreen = fullScreen;
    }
}
