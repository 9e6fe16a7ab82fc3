/*
 * A thin wrapper that exposes playback control over a TixelPlayer and duration lookups over a
 * Project. Every player call is a no-op, or returns 0 or false, until setPlayer has supplied a
 * player. Duration reads likewise return 0 until setProject has run.
 */
package com.taobao.taopai.business.edit;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.api.export.TixelPlayer;

public class Timeline {

    private TixelPlayer player;
    private Project project;

    /**
     * Package-private, so only code in this package can attach the player.
     */
    void setPlayer(TixelPlayer player) {
        this.player = player;
    }

    public void setProject(Project model) {
        this.project = model;
    }

    public int getCurrentTimeMillis() {
        if (this.player == null) {
            // TODO: raise an exception ?
            return 0;
        }
        return this.player.getCurrentTimeMillis();
    }

    public float getCurrentTime() {
        // Converts whole milliseconds to seconds; for example, 1500 gives 1.5f.
        return getCurrentTimeMillis() / 1000.0f;
    }

    public int getDurationMillis() {
        if (this.project == null) {
            // TODO: raise an exception ?
            return 0;
        }
        // ProjectCompat supplies the duration in milliseconds here, while getDuration below reads
        // the float form from the same helper.
        return ProjectCompat.getDurationMillis(this.project);
    }

    public float getDuration() {
        if (this.project == null) {
            // TODO: raise an exception ?
            return 0;
        }
        return ProjectCompat.getDuration(this.project);
    }

    public boolean isPlaying() {
        if (this.player == null) {
            // TODO: raise an exception ?
            return false;
        }
        return this.player.isPlaying();
    }

    public void pause() {
        if (this.player == null) {
            // TODO: raise an exception ?
            return;
        }
        this.player.pause();
    }

    public void play() {
        if (this.player == null) {
            // TODO: raise an exception ?
            return;
        }
        this.player.play();
    }

    public void seekTo(float timeInSeconds) {
        // Rounds to the nearest millisecond; for example, 1.5 s becomes 1500 before reaching the
        // player.
        seekToMillis(Math.round(timeInSeconds * 1000.0f));
    }

    public void seekToMillis(int timeInMillis) {
        if (this.player == null) {
            // TODO: raise an exception ?
            return;
        }
        this.player.seekTo(timeInMillis);
    }

    public void setLoop(boolean loop) {
        if (this.player == null) {
            // TODO: raise an exception ?
            return;
        }
        this.player.setLoop(loop);
    }
}
