/*
 * A FrameLayout that owns a MediaPlayCenterWrapper built with itself as the lifecycle listener,
 * and holds the wrapper's video view as its child. Every callback the center sends arrives here
 * and is forwarded to an optional MediaListenerAdapter set through setPlayerListener; with none
 * set, the event is dropped. Loop-complete listeners go straight to the wrapper instead. The view
 * sets no media URL itself.
 */
package com.taobao.tixel.pibusiness.common.player;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.mediaplay.MediaPlayScreenType;

public class TaobaoPlayerView extends FrameLayout implements com.taobao.mediaplay.player.c {
    private MediaPlayCenterWrapper videoHolder;


    /**
     * Uses the package-private wrapper constructor so this view receives the callbacks; the video
     * view can only be added once the wrapper exists.
     */
    private void setupPlayer() {
        videoHolder = new MediaPlayCenterWrapper(getContext(), this);
        addView(videoHolder.getVideoView());
    }

    private void initView() {
        setupPlayer();

    }

    /**
     * Widens the wrapper's int duration to long.
     */
    public long getDuration() {
        return videoHolder.getDuration();
    }

    public TaobaoPlayerView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Null until setPlayerListener is called; each callback below checks it, so events arriving
     * before that are lost, not queued.
     */
    private MediaListenerAdapter playerListener;


    @Override
    public void onMediaComplete() {
        if (playerListener != null) playerListener.onMediaComplete();
    }

    @Override
    public void onMediaError(tv.danmaku.ijk.media.player.c mp, int what, int extra) {
        if (playerListener != null) playerListener.onMediaError(mp, what, extra);
    }

    @Override
    public void onMediaInfo(tv.danmaku.ijk.media.player.c mp, long what, long extra, long percentage, Object obj) {
        if (playerListener != null) playerListener.onMediaInfo(mp, what, extra, percentage, obj);
    }

    @Override
    public void onMediaPause(boolean fromUser) {
        if (playerListener != null) playerListener.onMediaPause(fromUser);
    }

    @Override
    public void onMediaPlay() {
        if (playerListener != null) playerListener.onMediaPlay();
    }

    @Override
    public void onMediaPrepared(tv.danmaku.ijk.media.player.c mp) {
        if (playerListener != null) playerListener.onMediaPrepared(mp);
    }

    @Override
    public void onMediaProgressChanged(int i, int i1, int i2) {
        if (playerListener != null) playerListener.onMediaProgressChanged(i, i1, i2);
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {
        if (playerListener != null) playerListener.onMediaScreenChanged(mediaPlayScreenType);
    }

    @Override
    public void onMediaSeekTo(int i) {
        if (playerListener != null) playerListener.onMediaSeekTo(i);
    }

    @Override
    public void onMediaStart() {
        if (playerListener != null) playerListener.onMediaStart();
    }

    public void setLoopCompleteListener(com.taobao.mediaplay.player.b loopCompleteListener) {
        videoHolder.setLoopCompleteListener(loopCompleteListener);
    }

    /**
     * Passing null stops forwarding, while the wrapper keeps sending its callbacks to this view
     * either way.
     */
    public void setPlayerListener(MediaListenerAdapter playerListener) {
        this.playerListener = playerListener;
    }

}
