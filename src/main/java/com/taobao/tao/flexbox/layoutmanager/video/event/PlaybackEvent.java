/*
 * Base playback event with a numeric type code (1 start, 2 complete, 3 click in the subclasses)
 * and an untyped payload.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class PlaybackEvent {
    public int type;
    public Object data;
}
