/*
 * Builds an au player from a video id or a URL through its builder and forwards playback calls to
 * it, keeping its own flag for whether it is playing. setupVideo must run before any other method,
 * because the constructor leaves the player null.
 */
package com.taobao.tixel.pibusiness.common.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.au;

public class VideoPlayerWrapper {
    private au player;
    /**
     * Changed only by start, resume and pause, so it does not reflect completion or errors
     * reported by the player.
     */
    private boolean isPlaying = false;

    public VideoPlayerWrapper(Context context) {

    }

    public void resize(int width, int height) {
        player.T(width, height);
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. A non-empty
     * url takes the "YKVideo" branch, and a url not starting with "http" also gets ez(false); with
     * an empty url the id is used under "TBVideo".
     */
    public void setupVideo(String id, String url, Context context, int width, int height) {
        au.a builder = new au.a((Activity) context);
        builder.eA(true);
        builder.ey(false);
        if (!TextUtils.isEmpty(url)) {
            builder.oT("YKVideo");
            builder.oQ(url);
            if (!url.startsWith("http")) {
                builder.ez(false);
            }
        } else {
            builder.oT("TBVideo");
            builder.oS(id);
        }
        builder.oR("qn_video_detail");
        builder.oV("guangguang");
        builder.fb(width);
        builder.fc(height);
        builder.c(DWAspectRatio.DW_FIT_CENTER);
        player = builder.aaH();
    }

    public void setLifecycleListener(IDWVideoLifecycleListener listener) {
        player.a(listener);
    }

    public void destroy() {
        player.destroy();
    }

    public long getDuring() {
        return player.getDuration();
    }

    public View getVideoView() {
        return player.getView();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void pause() {
        player.pauseVideo();
        isPlaying = false;
    }

    public void resume() {
        player.playVideo();
        isPlaying = true;
    }


    public void seekTo(int position) {
        player.seekTo(position);
    }

    public void start() {
        player.start();
        isPlaying = true;
    }
}
