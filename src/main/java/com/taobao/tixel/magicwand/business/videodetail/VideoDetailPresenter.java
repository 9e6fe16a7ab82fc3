/*
 * Drives the simple playback page: the constructor creates the player for the given path, attaches
 * the error listener, and wraps the player's video view in the VideoDetailContainer that getView
 * returns. Playback starts when the presenter enters scope and pauses when it leaves, and the
 * player is released in onDestroy.
 */
package com.taobao.tixel.magicwand.business.videodetail;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.common.player.PlayCenterController;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

/**
 * 简单视频播放页面
 */
class VideoDetailPresenter extends BasePresenter2 {

    private final PlayCenterController player;

    private final VideoDetailContainer container;

    public VideoDetailPresenter(Context context, String videoPath) {
        super(context);

        player = new PlayCenterController(context, videoPath);
        player.setPlayerListener(new VideoDetailPlayerListener(this));
        container = new VideoDetailContainer(context, player.getVideoView());
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        player.start();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        player.pause();
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.destroy();
    }
}
