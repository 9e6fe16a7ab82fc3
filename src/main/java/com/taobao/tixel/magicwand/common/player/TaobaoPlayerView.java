/*
 * FrameLayout that hosts a PlayCenterController's video view and acts as its lifecycle listener,
 * passing each callback on to an optional EmptyPlayerListener. The constructor creates the
 * controller. start(String) destroys it, removes its view and creates a new one before playing.
 * The loop-complete listener is kept in a field so each new controller receives it again. Every
 * callback checks the listener for null, so callbacks that arrive before setPlayerListener are
 * dropped.
 */
package com.taobao.tixel.magicwand.common.player;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.mediaplay.MediaPlayScreenType;

public class TaobaoPlayerView extends FrameLayout implements com.taobao.mediaplay.player.c {

    /**
     * Replaced on each start(String); it is never null after construction.
     */
    private PlayCenterController player;

    private EmptyPlayerListener playerListener;

    /**
     * Kept here so createPlayer can apply it again to each replacement controller.
     */
    private com.taobao.mediaplay.player.b loopCompleteListener;

    public TaobaoPlayerView(
        @NonNull Context context
    ) {
        super(context);
        initView();
    }

    /**
     * Passes this view as the lifecycle listener, so player callbacks reach the forwarding methods
     * below. It also adds the controller's view as a child, which resetPlayer later treats as its
     * sign that a player exists.
     */
    private void createPlayer(
    ) {
        this.player = new PlayCenterController(
            getContext(), this);
        addView(this.player.getVideoView());
        if (this.loopCompleteListener != null) {
            this.player.setLoopCompleteListener(this.loopCompleteListener);
        }
    }

    private void resetPlayer(
    ) {
        // Uses the child count to decide whether a player exists. Because construction always adds
        // a view, this branch runs on every start unless the children were removed by other means.
        if (getChildCount() > 0) {
            this.player.destroy();
            this.removeAllViews();
            createPlayer();
        }
    }

    private void initView(
    ) {
        createPlayer();
    }

    public void destroy(
    ) {
        this.player.destroy();
    }

    /**
     * Widens the controller's int duration to long.
     */
    public long getDuration(
    ) {
        return player.getDuration();
    }

    @Override
    public void onMediaComplete() {
        if (playerListener != null) {
            playerListener.onMediaComplete();
        }
    }

    @Override
    public void onMediaError(
        tv.danmaku.ijk.media.player.c mediaPlayer,
        int what, int extra
    ) {
        if (playerListener != null) {
            playerListener.onMediaError(mediaPlayer, what, extra);
        }
    }

    @Override
    public void onMediaInfo(
        tv.danmaku.ijk.media.player.c mediaPlayer,
        long what, long extra,
        long extraValue, Object info
    ) {
        if (playerListener != null) {
            playerListener.onMediaInfo(mediaPlayer, what, extra, extraValue, info);
        }
    }

    @Override
    public void onMediaPause(
        boolean paused
    ) {
        if (playerListener != null) {
            playerListener.onMediaPause(paused);
        }
    }

    @Override
    public void onMediaPlay() {
        if (playerListener != null) {
            playerListener.onMediaPlay();
        }
    }

    @Override
    public void onMediaPrepared(
        tv.danmaku.ijk.media.player.c mediaPlayer
    ) {
        if (playerListener != null) {
            playerListener.onMediaPrepared(mediaPlayer);
        }
    }

    @Override
    public void onMediaProgressChanged(
        int progress, int bufferPercent,
        int total
    ) {
        if (playerListener != null) {
            playerListener.onMediaProgressChanged(progress, bufferPercent, total);
        }
    }

    @Override
    public void onMediaScreenChanged(
        MediaPlayScreenType screenType
    ) {
        if (playerListener != null) {
            playerListener.onMediaScreenChanged(screenType);
        }
    }

    @Override
    public void onMediaSeekTo(
        int position
    ) {
        if (playerListener != null) {
            playerListener.onMediaSeekTo(position);
        }
    }

    @Override
    public void onMediaStart() {
        if (playerListener != null) {
            playerListener.onMediaStart();
        }
    }

    public void pause(
    ) {
        this.player.pause();
    }

    public void resume(
    ) {
        this.player.resume();
    }

    public void setLoopCompleteListener(
        com.taobao.mediaplay.player.b listener
    ) {
        this.loopCompleteListener = listener;
        this.player.setLoopCompleteListener(listener);
    }

    /**
     * Takes effect at once for the current controller and for future ones too, because callbacks
     * are routed through this view rather than set on the controller.
     */
    public void setPlayerListener(
        EmptyPlayerListener listener
    ) {
        this.playerListener = listener;
    }

    /**
     * Each call tears down and recreates the player. Anything set earlier through
     * setLoopCompleteListener is carried over to the new player.
     */
    public void start(
        final String videoUrl
    ) {
        // The reset runs first, so the URL is given to a newly built controller rather than the
        // previous one.
        resetPlayer();
        this.player.start(videoUrl);
    }

}
