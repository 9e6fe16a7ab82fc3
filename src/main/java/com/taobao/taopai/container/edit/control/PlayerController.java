/*
 * Exposes a TixelPlayer through the IPlayController interface, forwarding play, pause, seek and
 * loop calls to it and reading back duration, position and play state. Every method first checks
 * for a null player, so a controller built without one ignores commands, reports 0 for duration
 * and position, and reports STATE_PAUSE. getState turns the player's isPlaying flag into one of
 * the two string constants.
 */
package com.taobao.taopai.container.edit.control;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.export.TixelPlayer;

public class PlayerController extends BaseObservable implements IPlayController {

    /**
     * These two strings are the only values getState returns, so callers compare against these
     * constants.
     */
    public static final String STATE_PLAY = "state_play";
    public static final String STATE_PAUSE = "state_pause";

    private TixelPlayer player;
    private Project mProject;

    public PlayerController(TixelPlayer player,Project project) {
        this.player = player;
        this.mProject =project;
    }


    @Override
    public void start() {
        if (player == null) {
            return;
        }
        player.play();

    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.pause();
    }

    @Override
    public void seekToTime(int ms) {
        if (player == null) {
            return;
        }
        player.seekTo(ms);
    }

    @Override
    public void setLoop(boolean bool) {
        if (player == null) {
            return;
        }
        player.setLoop(bool);
    }

    @Override
    public void setRate(float rate) {
    }

    @Override
    public int getDurationMs() {
        if (player == null) {
            return 0;
        }
        return player.getDurationMillis();
    }

    @Override
    public int getCurrentMs() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentTimeMillis();
    }

    @Override
    public String getState() {
        if (player == null) {
            return STATE_PAUSE;
        }
        return player.isPlaying() ? STATE_PLAY : STATE_PAUSE;
    }
}
