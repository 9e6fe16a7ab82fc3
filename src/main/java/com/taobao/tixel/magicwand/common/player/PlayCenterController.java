/*
 * Wraps a MediaPlayCenter set up for looping video and exposes pause, resume, seek, mute and start
 * calls on it. Each of the three constructors builds a fresh center and applies the same biz code,
 * player type and scenario type. They differ in whether the control view is shown, whether a URL
 * is set and setup runs immediately, and whether a lifecycle listener is attached. The mute state
 * is mirrored in a local field, so isMute answers without querying the player.
 */
package com.taobao.tixel.magicwand.common.player;

import android.content.Context;
import android.view.View;

import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaType;
import com.taobao.mediaplay.player.MediaAspectRatio;

public class PlayCenterController {

    /**
     * Assigned only in the constructors, so every method acts on the same center for the whole
     * life of this controller.
     */
    private MediaPlayCenter mMediaPlayCenter;

    /**
     * Local copy of the mute flag. It starts false, only setMute changes it, and isMute reports
     * it.
     */
    private boolean muted = false;

    /**
     * Sets up a player with mute off, a full-screen request, no control view and a hidden
     * controller. It sets no URL and does not call setup; changeUrl or start(String) supply both
     * later.
     */
    public PlayCenterController(
        Context context
    ) {
        this.mMediaPlayCenter = new MediaPlayCenter(
            context);
        mMediaPlayCenter.setBizCode("qinpai");
        mMediaPlayCenter.setNeedPlayControlView(
            false);
        mMediaPlayCenter.setNeedScreenButton(
            false);
        mMediaPlayCenter.hiddenMiniProgressBar(
            true);
        mMediaPlayCenter.setMediaType(
            MediaType.VIDEO);
        mMediaPlayCenter.setVideoLoop(
            true);
        mMediaPlayCenter.setMute(
            this.muted);
        mMediaPlayCenter.setRequestFullScreen(
            true);
        mMediaPlayCenter.setPlayerType(
            3);
        mMediaPlayCenter.setScenarioType(
            2);
        this.mMediaPlayCenter.hideController();
    }

    /**
     * Package-private variant used by TaobaoPlayerView. It shows the play control view and
     * attaches the given listener. It never calls setMute, so the center keeps its own mute
     * default while the muted field reads false.
     */
    PlayCenterController(
        Context context, com.taobao.mediaplay.player.c lifecycleListener
    ) {
        this.mMediaPlayCenter = new MediaPlayCenter(
            context);
        mMediaPlayCenter.setBizCode("qinpai");
        mMediaPlayCenter.setNeedPlayControlView(
            true);
        mMediaPlayCenter.setNeedScreenButton(
            false);
        mMediaPlayCenter.hiddenMiniProgressBar(
            true);
        mMediaPlayCenter.setMediaType(
            MediaType.VIDEO);
        mMediaPlayCenter.setPlayerType(
            3);
        mMediaPlayCenter.setScenarioType(
            2);
        mMediaPlayCenter.setMediaLifecycleListener(
            lifecycleListener);
        mMediaPlayCenter.setVideoLoop(
            true);
    }

    /**
     * Sets the URL and calls setup while the controller is being built. The control view is shown
     * and the full-screen request is turned off.
     */
    public PlayCenterController(
        Context context, String videoUrl
    ) {
        this.mMediaPlayCenter = new MediaPlayCenter(
            context);
        mMediaPlayCenter.setBizCode("qinpai");
        mMediaPlayCenter.setMediaUrl(
            videoUrl);
        mMediaPlayCenter.setNeedPlayControlView(
            true);
        mMediaPlayCenter.setNeedScreenButton(
            false);
        mMediaPlayCenter.setMediaType(
            MediaType.VIDEO);
        mMediaPlayCenter.setVideoLoop(
            true);
        mMediaPlayCenter.setMute(
            this.muted);
        mMediaPlayCenter.setRequestFullScreen(
            false);
        mMediaPlayCenter.setPlayerType(
            3);
        mMediaPlayCenter.setScenarioType(
            2);
        mMediaPlayCenter.setup();
    }

    /**
     * Replaces the source and runs setup again without any release. start(String) differs here,
     * because it releases first when the center is playing.
     */
    public void changeUrl(
        String videoUrl
    ) {
        this.mMediaPlayCenter.setMediaUrl(
            videoUrl);
        this.mMediaPlayCenter.setup();
    }

    public void setLifecycleListener(
        com.taobao.mediaplay.player.c lifecycleListener
    ) {
        this.mMediaPlayCenter.setMediaLifecycleListener(
            lifecycleListener);
    }

    public int getDuration(
    ) {
        return mMediaPlayCenter.getDuration();
    }

    public void destroy(
    ) {
        this.mMediaPlayCenter.release();
        this.mMediaPlayCenter.destroy();
    }

    public View getVideoView(
    ) {
        return this.mMediaPlayCenter.getView();
    }

    /**
     * Answers from the local field, not from MediaPlayCenter, so it only reflects what setMute
     * last applied.
     */
    public boolean isMute(
    ) {
        return muted;
    }

    public boolean isPlaying(
    ) {
        return this.mMediaPlayCenter.isPlaying();
    }

    public void pause(
    ) {
        this.mMediaPlayCenter.pause();
    }

    /**
     * Calls start only when the center reports it is not playing, so a second resume while playing
     * makes no call to the center.
     */
    public void resume(
    ) {
        if (!this.mMediaPlayCenter.isPlaying()) {
            this.mMediaPlayCenter.start();
        }
    }

    public void seekTo(
        int position
    ) {
        this.mMediaPlayCenter.seekTo(
            position);
    }

    public void setLoopCompleteListener(
        com.taobao.mediaplay.player.b listener
    ) {
        this.mMediaPlayCenter.setMediaLoopCompleteListener(
            listener);
    }

    public void setMediaAspectRatio(
        MediaAspectRatio ratio
    ) {
        this.mMediaPlayCenter.setMediaAspectRatio(ratio);
    }

    /**
     * The early return skips redundant calls. For example, setMute(true) twice in a row sends
     * mute(true) to the center only once. Because the field starts false, setMute(false) on a
     * fresh controller sends nothing at all.
     */
    public void setMute(
        boolean muted
    ) {
        if (this.muted == muted) {
            return;
        }
        this.muted = muted;
        this.mMediaPlayCenter.mute(
            this.muted);
    }

    /**
     * Goes through the same setMediaLifecycleListener call as setLifecycleListener and the
     * two-argument constructor.
     */
    public void setPlayerListener(
        EmptyPlayerListener listener
    ) {
        this.mMediaPlayCenter.setMediaLifecycleListener(listener);
    }

    public void setVideoLoop(
        boolean loop
    ) {
        this.mMediaPlayCenter.setVideoLoop(
            loop);
    }

    public void start(
    ) {
        this.mMediaPlayCenter.start();
    }

    /**
     * Releases the current player only if it is playing, then sets the new URL, runs setup and
     * starts. A paused or idle player is reconfigured without a release.
     */
    public void start(
        String videoUrl
    ) {
        if (this.mMediaPlayCenter.isPlaying()) {
            this.mMediaPlayCenter.release();
        }
        this.mMediaPlayCenter.setMediaUrl(videoUrl);
        this.mMediaPlayCenter.setup();
        this.mMediaPlayCenter.start();
    }

}
