/*
 * Wraps one MediaPlayCenter set up for looping video under the "qinpai" business code, and passes
 * playback, listener and view calls straight through to it. The three constructors configure it
 * differently: the context-only one hides the controls but sets no URL, the listener one shows the
 * play control view and registers the listener, and the URL one also calls setup() at once.
 * Looping is on after each constructor. After destroy() the wrapped center has been released and
 * destroyed, so no other method should be called.
 */
package com.taobao.tixel.pibusiness.common.player;

import android.content.Context;
import android.view.View;

import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaType;

public class MediaPlayCenterWrapper {
    /**
     * Always false here; it is only read to pass false to setMute in two constructors.
     */
    private boolean muted = false;
    private MediaPlayCenter mMediaPlayCenter;

    /**
     * No media URL is set and setup() is not called, so changeUrl must run before there is
     * anything to play.
     */
    public MediaPlayCenterWrapper(Context context) {
        mMediaPlayCenter = new MediaPlayCenter(context);
        mMediaPlayCenter.setBizCode("qinpai");
        mMediaPlayCenter.setNeedPlayControlView(false);
        mMediaPlayCenter.setNeedScreenButton(false);
        mMediaPlayCenter.hiddenMiniProgressBar(true);
        mMediaPlayCenter.setMediaType(MediaType.VIDEO);
        mMediaPlayCenter.setVideoLoop(true);
        mMediaPlayCenter.setMute(muted);
        mMediaPlayCenter.setRequestFullScreen(true);
        mMediaPlayCenter.setPlayerType(3);
        mMediaPlayCenter.setScenarioType(2);
        mMediaPlayCenter.hideController();
    }

    /**
     * Package-private, used by TaobaoPlayerView, which passes itself as the listener; mute and
     * hideController are left untouched here.
     */
    MediaPlayCenterWrapper(Context context, com.taobao.mediaplay.player.c listener) {
        mMediaPlayCenter = new MediaPlayCenter(context);
        mMediaPlayCenter.setBizCode("qinpai");
        mMediaPlayCenter.setNeedPlayControlView(true);
        mMediaPlayCenter.setNeedScreenButton(false);
        mMediaPlayCenter.hiddenMiniProgressBar(true);
        mMediaPlayCenter.setMediaType(MediaType.VIDEO);
        mMediaPlayCenter.setPlayerType(3);
        mMediaPlayCenter.setScenarioType(2);
        mMediaPlayCenter.setMediaLifecycleListener(listener);
        mMediaPlayCenter.setVideoLoop(true);
    }

    public MediaPlayCenterWrapper(Context context, String mediaUrl) {
        mMediaPlayCenter = new MediaPlayCenter(context);
        mMediaPlayCenter.setBizCode("qinpai");
        mMediaPlayCenter.setMediaUrl(mediaUrl);
        mMediaPlayCenter.setNeedPlayControlView(false);
        mMediaPlayCenter.setNeedScreenButton(false);
        mMediaPlayCenter.setMediaType(MediaType.VIDEO);
        mMediaPlayCenter.setVideoLoop(true);
        mMediaPlayCenter.setMute(muted);
        mMediaPlayCenter.setRequestFullScreen(false);//不有全屏
        mMediaPlayCenter.setPlayerType(3);
        mMediaPlayCenter.setScenarioType(2);
        mMediaPlayCenter.hideController();
        mMediaPlayCenter.setup();
    }

    /**
     * setup() must follow setMediaUrl, in the same order the URL constructor uses.
     */
    public void changeUrl(String mediaUrl) {
        mMediaPlayCenter.setMediaUrl(mediaUrl);
        mMediaPlayCenter.setup();
    }

    public void setLifecycleListener(com.taobao.mediaplay.player.c listener) {
        mMediaPlayCenter.setMediaLifecycleListener(listener);
    }

    public int getDuration() {
        return mMediaPlayCenter.getDuration();
    }

    /**
     * release() runs before destroy(); the wrapper holds no other center, so it cannot be used
     * afterwards.
     */
    public void destroy() {
        mMediaPlayCenter.release();
        mMediaPlayCenter.destroy();
    }

    public View getVideoView() {
        return mMediaPlayCenter.getView();
    }

    public boolean isPlaying() {
        return mMediaPlayCenter.isPlaying();
    }

    public void pause() {
        mMediaPlayCenter.pause();
    }

    /**
     * Checks isPlaying first, so calling resume while already playing does not call start() again.
     */
    public void resume() {
        if (!mMediaPlayCenter.isPlaying()) {
            mMediaPlayCenter.start();
        }
    }

    public void seekTo(int position) {
        mMediaPlayCenter.seekTo(position);
    }

    public void setLoopCompleteListener(com.taobao.mediaplay.player.b loopCompleteListener) {
        mMediaPlayCenter.setMediaLoopCompleteListener(loopCompleteListener);
    }

    /**
     * Writes the same listener slot as setLifecycleListener, so whichever of the two is called
     * last wins.
     */
    public void setPlayerListener(MediaListenerAdapter mediaListenerAdapter) {
        mMediaPlayCenter.setMediaLifecycleListener(mediaListenerAdapter);
    }

    /**
     * @param loop true:单曲循环
     */
    public void setVideoLoop(boolean loop) {
        mMediaPlayCenter.setVideoLoop(loop);
    }

    public void start() {
        mMediaPlayCenter.start();
    }
}
