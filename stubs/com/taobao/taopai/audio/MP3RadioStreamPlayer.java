// Stand-in for taopai's MP3 stream player (decodes an MP3 and plays it at a changed speed on old systems); plays the file with the platform MediaPlayer at normal speed.
package com.taobao.taopai.audio;

import android.media.MediaPlayer;

import java.io.IOException;

public class MP3RadioStreamPlayer {

    public enum State {
        Retrieving, Stopped, Playing
    }

    private final float speed;
    private String url;
    private MediaPlayer player;
    private State state = State.Stopped;

    public MP3RadioStreamPlayer(float speed) {
        this.speed = speed;
    }

    public void setUrlString(String url) {
        this.url = url;
    }

    public State getState() {
        return state;
    }

    public void play() throws IOException {
        stop();
        state = State.Retrieving;
        player = new MediaPlayer();
        player.setDataSource(url);
        player.setLooping(true);
        player.prepare();
        player.start();
        state = State.Playing;
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
        }
        state = State.Stopped;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = State.Stopped;
    }
}
