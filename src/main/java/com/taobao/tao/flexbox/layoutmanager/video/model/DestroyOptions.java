/*
 * Holds the flag passed to Playback.destroy; the no-argument constructor leaves stopVideo false.
 */
package com.taobao.tao.flexbox.layoutmanager.video.model;

public class DestroyOptions {
    public boolean stopVideo;

    public DestroyOptions() {
        stopVideo = false;
    }

    public DestroyOptions(boolean stopVideo) {
        this.stopVideo = stopVideo;
    }
}
