/*
 * Builds a video player from a builder in prepareVideo and forwards playback calls to it. start,
 * resume and pause also update the wrapper's own isPlaying flag. prepareVideo must run before any
 * other method, because the constructor does not create the player and the field stays null until
 * then.
 */
package com.taobao.tixel.magicwand.common.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.au;

public class VideoPlayerWrapper {

    private au videoPlayer;

    /**
     * Tracks only calls made through this wrapper and is never read back from the player. It does
     * not change when playback stops by itself.
     */
    private boolean isPlaying = false;

    public VideoPlayerWrapper(
        Context context
    ) {

    }

    public void prepareVideo(
        String videoId, String videoUrl,
        Context context,
        int width, int height
    ) {
        // The context is cast to Activity, so any other kind of Context throws ClassCastException
        // here.
        au.a builder = new au.a(
            (Activity)context);
        builder.eA(true);
        builder.ey(false);
        // A non-empty URL selects one source tag and the URL; otherwise another tag and the video
        // id are used. A URL beginning with "http", which also covers "https", skips the ez(false)
        // call. A value such as "file.mp4" triggers it.
        if (!TextUtils.isEmpty(
            videoUrl)) {
            builder.oT("YKVideo");
            builder.oQ(videoUrl);
            if (!videoUrl.startsWith(
                "http")) {
                builder.ez(false);
            }
        } else {
            builder.oT("TBVideo");
            builder.oS(videoId);
        }
        builder.oR("qn_video_detail");
        builder.oV("guangguang");
        builder.fb(width);
        builder.fc(height);
        builder.c(
            DWAspectRatio.DW_FIT_CENTER);
        this.videoPlayer = builder.aaH();
    }

    public void setLifecycleListener(
        IDWVideoLifecycleListener listener
    ) {
        this.videoPlayer.a(
            listener);
    }

    public void destroy(
    ) {
        this.videoPlayer.destroy();
    }

    public long getDuring(
    ) {
        return this.videoPlayer.getDuration();
    }

    public View getVideoView(
    ) {
        return this.videoPlayer.getView();
    }

    public boolean isPlaying(
    ) {
        return this.isPlaying;
    }

    public void pause(
    ) {
        this.videoPlayer.pauseVideo();
        this.isPlaying = false;
    }

    public void resume(
    ) {
        this.videoPlayer.playVideo();
        this.isPlaying = true;
    }

    public void seekTo(
        int position
    ) {
        this.videoPlayer.seekTo(position);
    }

    public void start(
    ) {
        this.videoPlayer.start();
        this.isPlaying = true;
    }
}
