/*
 * Wraps a MarvelBox.Player, attaching it to the given SurfaceView in the constructor and then
 * forwarding seek, listener setup, prepare, start, pause and stop one-to-one.
 */
package com.taobao.tixel.pibusiness.marvel;

import android.view.SurfaceView;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

class PlayerController2 {

    private MarvelBox.Player player;

    /**
     * Attaching here guarantees the surface is set before any seek, prepare or start call reaches
     * the player.
     */
    PlayerController2(MarvelBox.Player player, SurfaceView surfaceView) {
        this.player = player;
        player.attachTo(surfaceView);
    }

    void seekTo(long timeUS, Const.SeekFlag seekFlag) {
        player.seekTo(timeUS, seekFlag);
    }

    void setOnPrepareListener(OnPrepareListener onPrepareListener) {
        player.setOnPrepareListener(onPrepareListener);
    }

    void setOnProgressListener(OnProgressListener onProgressListener) {
        player.setOnProgressListener(onProgressListener);
    }

    void stop() {
        player.stop();
    }

    void start() {
        player.start();
    }

    void pause() {
        player.pause();
    }

    void prepare() {
        player.prepare();
    }
}
