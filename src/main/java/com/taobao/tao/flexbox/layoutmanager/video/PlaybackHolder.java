/*
 * Pairs a playback with the callback that hosts its views; VideoPlaybackManager keeps one as its
 * current item.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import com.taobao.tao.flexbox.layoutmanager.video.playback.Playback;

public class PlaybackHolder {
    public boolean started = false;
    public String videoPath;

    final Playback playback;
    final VideoCallback callback;
    /**
     * Key for saved positions, set by startVideo.
     */
    String index;

    public PlaybackHolder(Playback playback, VideoCallback callback) {
        this.playback = playback;
        this.callback = callback;
    }
}
