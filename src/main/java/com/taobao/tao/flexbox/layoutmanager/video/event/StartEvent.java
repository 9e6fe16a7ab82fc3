/*
 * Start playback event: type code 1 with the given payload and nothing else.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class StartEvent extends PlaybackEvent {

    public StartEvent(Object data) {
        type = 1;
        this.data = data;
    }
}
