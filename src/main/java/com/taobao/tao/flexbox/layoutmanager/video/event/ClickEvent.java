/*
 * Click playback event: type code 3 with the given payload.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class ClickEvent extends PlaybackEvent {

    public ClickEvent(Object data) {
        type = 3;
        this.data = data;
    }
}
