/*
 * Wraps a MediaPlayCenter that plays the course video for PicassoShootFragment: the constructor
 * configures it and calls setup, getVideoView hands its view to the layout, and start, pause and
 * destroy are called from the fragment's lifecycle. It registers itself as the media lifecycle
 * listener, but every callback body here is empty, so player events change nothing.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

import android.content.Context;
import android.view.View;

import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.MediaType;
import com.taobao.mediaplay.player.c;

/**
 * 跟课视频的管理类
 */
public class PicassoVideoManager implements c {

    private final MediaPlayCenter mMediaPlayCenter;

    PicassoVideoManager(Context context, String url) {
        //   创建播放器
        mMediaPlayCenter = new MediaPlayCenter(context);
        mMediaPlayCenter.setMediaUrl(url);
        //   设置不显示其他类型的控制按钮
        mMediaPlayCenter.setNeedPlayControlView(false);
        mMediaPlayCenter.setNeedScreenButton(false);
        mMediaPlayCenter.hideController();
        mMediaPlayCenter.setMediaType(MediaType.VIDEO);
        mMediaPlayCenter.setVideoLoop(true);
        //   静音播放
        mMediaPlayCenter.setMute(true);
        mMediaPlayCenter.setPlayerType(3);
        mMediaPlayCenter.setScenarioType(2);
        mMediaPlayCenter.setMediaLifecycleListener(this);
        // setup() comes last, after the url, control, looping, mute and listener options, so new
        // options belong above it.
        mMediaPlayCenter.setup();
    }

    View getVideoView() {
        return mMediaPlayCenter.getView();
    }

    void destroy() {
        // Called from PicassoShootFragment.onDestroy; release comes before destroy.
        mMediaPlayCenter.release();
        mMediaPlayCenter.destroy();
    }

    void pause() {
        mMediaPlayCenter.pause();
    }

    void start() {
        mMediaPlayCenter.start();
    }

    @Override
    public void onMediaPlay() {
    }

    @Override
    public void onMediaPause(boolean isComplete) {
    }

    @Override
    public void onMediaComplete() {
    }

    @Override
    public void onMediaError(tv.danmaku.ijk.media.player.c player, int errorCode, int arg2) {
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType screenType) {
    }

    @Override
    public void onMediaProgressChanged(int duration, int currentPosition, int bufferPercentage) {
    }

    public void onMediaClose() {
    }

    @Override
    public void onMediaPrepared(tv.danmaku.ijk.media.player.c player) {
    }

    @Override
    public void onMediaInfo(tv.danmaku.ijk.media.player.c player, long what, long extra, long downloadSpeed, Object speedData) {
    }

    @Override
    public void onMediaSeekTo(int positionInMs) {
    }

    @Override
    public void onMediaStart() {
    }
}
