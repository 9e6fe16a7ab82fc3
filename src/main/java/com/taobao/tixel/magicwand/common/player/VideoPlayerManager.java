/*
 * Wraps a MediaPlayCenter for looping video playback, built in one of three configurations. The
 * URL constructor sets up at once, with a control view and no full-screen request. The
 * context-only constructor hides all controls, requests full screen and needs setup(url) before
 * start. The package-private listener constructor shows controls and registers a lifecycle
 * listener but has no URL, so start(url) is how it begins. The remaining methods forward to the
 * center, and destroy releases the player before destroying the center.
 */
package com.taobao.tixel.magicwand.common.player;

import android.content.Context;
import android.view.View;

import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaType;
import com.taobao.mediaplay.player.IMediaLoopCompleteListener;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;

public class VideoPlayerManager {
    private MediaPlayCenter mMediaPlayCenter;

    public VideoPlayerManager(Context context, String url) {
        mMediaPlayCenter = new MediaPlayCenter(context);
        mMediaPlayCenter.setMediaUrl(url);
        mMediaPlayCenter.setNeedPlayControlView(true);
        mMediaPlayCenter.setNeedScreenButton(false);
        mMediaPlayCenter.setMediaType(MediaType.VIDEO);
        mMediaPlayCenter.setVideoLoop(true);
        mMediaPlayCenter.setMute(false);
        mMediaPlayCenter.setRequestFullScreen(false);
        mMediaPlayCenter.setPlayerType(3);
        mMediaPlayCenter.setScenarioType(2);
        mMediaPlayCenter.setup();
    }

    public VideoPlayerManager(Context context) {
        mMediaPlayCenter = new MediaPlayCenter(context);
        mMediaPlayCenter.setNeedPlayControlView(false);
        mMediaPlayCenter.setNeedScreenButton(false);
        mMediaPlayCenter.hiddenMiniProgressBar(true);
        mMediaPlayCenter.setMediaType(MediaType.VIDEO);
        mMediaPlayCenter.setVideoLoop(true);
        mMediaPlayCenter.setMute(false);
        mMediaPlayCenter.setRequestFullScreen(true);
        mMediaPlayCenter.setPlayerType(3);
        mMediaPlayCenter.setScenarioType(2);
        mMediaPlayCenter.hideController();
    }

    public void setup(String url){
        mMediaPlayCenter.setMediaUrl(url);
        mMediaPlayCenter.setup();
    }

    /**
     * Unlike the public constructors, this one sets neither mute nor the full-screen request,
     * leaving both to the center's defaults.
     */
    VideoPlayerManager(Context context, IMediaPlayLifecycleListener listener) {
        mMediaPlayCenter = new MediaPlayCenter(context);
        mMediaPlayCenter.setNeedPlayControlView(true);
        mMediaPlayCenter.setNeedScreenButton(false);
        mMediaPlayCenter.hiddenMiniProgressBar(true);
        mMediaPlayCenter.setMediaType(MediaType.VIDEO);
        mMediaPlayCenter.setPlayerType(3);
        mMediaPlayCenter.setScenarioType(2);
        mMediaPlayCenter.setMediaLifecycleListener(listener);

        mMediaPlayCenter.setVideoLoop(true);
    }

    /**
     * Uses the same setter as the listener constructor, so it replaces any listener passed there.
     */
    public void setPlayerListener(PlayerListener listener) {
        mMediaPlayCenter.setMediaLifecycleListener(listener);
    }

    public void setLoopCompleteListener(IMediaLoopCompleteListener listener) {
        mMediaPlayCenter.setMediaLoopCompleteListener(listener);
    }

    public void start() {
        mMediaPlayCenter.start();
    }

    /**
     * Starts only when not already playing, so calling it on a playing video does nothing.
     */
    public void resume() {
        if (!mMediaPlayCenter.isPlaying()) {
            mMediaPlayCenter.start();
        }
    }

    /**
     * Only a playing center is released first; a paused one goes straight to the new URL and
     * setup.
     */
    public void start(String url) {
        if (mMediaPlayCenter.isPlaying()) {
            mMediaPlayCenter.release();
        }
        mMediaPlayCenter.setMediaUrl(url);
        mMediaPlayCenter.setup();
        mMediaPlayCenter.start();
    }

    public boolean isPlaying() {
        return mMediaPlayCenter.isPlaying();
    }

    public void pause() {
        mMediaPlayCenter.pause();
    }

    public void destroy() {
        // The player is released before the center itself is destroyed.
        mMediaPlayCenter.release();
        mMediaPlayCenter.destroy();
    }

    public View getVideoView() {
        return mMediaPlayCenter.getView();
    }

    public String getVideoPath() {
        return mMediaPlayCenter.getMediaUrl();
    }

    public int getVideoDuration() {
        return mMediaPlayCenter.getDuration();
    }
}
