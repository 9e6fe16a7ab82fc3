/*
 * Receives playback events and answers each with a boolean.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import com.taobao.tao.flexbox.layoutmanager.video.event.PlaybackEvent;

public interface VideoEventListener {
    boolean onEvent(PlaybackEvent event);
}
