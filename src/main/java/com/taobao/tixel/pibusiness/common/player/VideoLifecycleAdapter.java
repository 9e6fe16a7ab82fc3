/*
 * Gives every IDWVideoLifecycleListener callback an empty body, so callers can subclass it and
 * override only the events they need, for example as the listener handed to
 * VideoPlayerWrapper.setLifecycleListener. Any callback not overridden is ignored.
 */
package com.taobao.tixel.pibusiness.common.player;

import com.taobao.avplayer.IDWVideoLifecycleListener;

import kotlin.Metadata;

/**
 * Empty default implementation of the video lifecycle listener.
 */
@Metadata
public class VideoLifecycleAdapter implements IDWVideoLifecycleListener {
    @Override
    public void onVideoPrepared(Object o) {

    }

    @Override
    public void onVideoSeekTo(int i) {

    }

    @Override
    public void onVideoError(Object o, int i, int i1) {

    }

    @Override
    public void onVideoPause(boolean b) {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoInfo(Object o, int i, int i1) {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoFullScreen() {

    }

    @Override
    public void onVideoNormalScreen() {

    }

    @Override
    public void onVideoProgressChanged(int i, int i1, int i2) {

    }
}
