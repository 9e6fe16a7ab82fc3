/*
 * Shared listener handling for playbacks. listener stores one event receiver and returns this for
 * chaining, and fireEvent forwards events to it.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import com.taobao.tao.flexbox.layoutmanager.video.VideoEventListener;
import com.taobao.tao.flexbox.layoutmanager.video.event.PlaybackEvent;

public abstract class BasePlayback implements Playback {
    VideoEventListener listener;
    public boolean fireEvent(PlaybackEvent e) {
        // The field is read once into a local, so a listener cleared between the null check and
        // the call cannot cause a null dereference; with no listener the result is false.
        VideoEventListener listener = this.listener;
        if (listener != null) {
            return listener.onEvent(e);
        }
        return false;
    }

    @Override
    public Playback listener(VideoEventListener listener) {
        this.listener = listener;
        return this;
    }
}
