package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail;

import com.taobao.avplayer.IDWVideoLifecycleListener;

/**
 * No-op implementation of every IDWVideoLifecycleListener callback. Subclasses override only the
 * events they need, and the rest are ignored.
 */
public class VideoLifecycleAdapter implements IDWVideoLifecycleListener {
    /**
     * 播放启动触发调用
     */
    @Override
    public void onVideoStart() {

    }

    /**
     * 视频播放完成后触发调用
     */
    @Override
    public void onVideoComplete() {

    }

    /**
     * 视频播放关闭后触发调用
     */
    @Override
    public void onVideoClose() {

    }

    /**
     * 视频播放错误触发调用
     *
     * @param var var
     * @param what what
     * @param extra extra
     */
    @Override
    public void onVideoError(Object var, int what, int extra) {

    }

    /**
     * 视频播放信息回调
     *
     * @param var var
     * @param what what
     * @param extra extra
     */
    @Override
    public void onVideoInfo(Object var, int what, int extra) {

    }

    /**
     * 视频全屏回调
     */
    @Override
    public void onVideoFullScreen() {

    }

    /**
     * 视频普通屏幕回调
     */
    @Override
    public void onVideoNormalScreen() {

    }

    /**
     * 视频暂停回调
     *
     * @param click click
     */
    @Override
    public void onVideoPause(boolean click) {

    }

    /**
     * 视频恢复回调
     */
    @Override
    public void onVideoPlay() {

    }

    /**
     * 视频播放进度回调
     *
     * @param currPosition currPosition
     * @param startPosition startPosition
     * @param duration duration
     */
    @Override
    public void onVideoProgressChanged(int currPosition, int startPosition, int duration) {

    }

    /**
     * 视频跳转回调
     *
     * @param str str
     */
    @Override
    public void onVideoSeekTo(int str) {

    }

    /**
     * 视频初始化完成回调
     *
     * @param var var
     */
    @Override
    public void onVideoPrepared(Object var) {

    }
}
